/*
 * Three task states; declaration order gives the ordinals NONE 0, RUNNING 1 and FINISH 2.
 */
package com.calvelin.xcamera.ui.welcome

enum class TaskState {
    NONE,
    RUNNING,
    FINISH

}
