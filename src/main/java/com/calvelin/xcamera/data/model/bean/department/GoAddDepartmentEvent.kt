/*
 * Field-less class; its type alone carries the event.
 */
package com.calvelin.xcamera.data.model.bean.department

class GoAddDepartmentEvent
