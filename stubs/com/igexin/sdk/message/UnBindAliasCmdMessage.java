// Stand-in for the Getui push SDK (com.igexin.sdk): the result of that command (sn, code).
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
}
