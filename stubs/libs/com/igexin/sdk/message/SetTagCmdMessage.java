// Stand-in for the Getui push SDK (com.igexin): SetTagCmdMessage, the result of a set-tag command.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
}
