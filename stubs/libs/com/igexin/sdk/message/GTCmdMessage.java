// Stand-in for the Getui push SDK (com.igexin): GTCmdMessage, the result of a push command given to the app's
// GTIntentService.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
