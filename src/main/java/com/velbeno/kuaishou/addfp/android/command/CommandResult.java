/*
 * Plain value holder for a command's outcome: an int result code plus success and error messages,
 * all public and mutable. The constructor sets all three.
 */
package com.velbeno.kuaishou.addfp.android.command;

public class CommandResult {

    public int result;


    public String successMsg;


    public String errorMsg;

    @Override
    public String toString() {
        // With result 0, successMsg "ok" and errorMsg null, this prints CommandResult{result=0,
        // successMsg='ok', errorMsg='null'}.
        return "CommandResult{result=" +
                 this.result +
                 ", successMsg='" +
                 this.successMsg +
                 '\'' +
                 ", errorMsg='" +
                 this.errorMsg +
                 '\'' +
                 '}';
    }

    public CommandResult(final int result, final String successMsg, final String errorMsg) {
        this.result = result;
        this.successMsg = successMsg;
        this.errorMsg = errorMsg;
    }
}
