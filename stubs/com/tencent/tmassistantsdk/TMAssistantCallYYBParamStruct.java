// Stand-in for the app store SDK, which no registry serves: the app that the store is asked to update.
package com.tencent.tmassistantsdk;

public class TMAssistantCallYYBParamStruct {
    public String taskPackageName;
    public int taskVersion;

    public TMAssistantCallYYBParamStruct(String taskPackageName, int taskVersion) {
        this.taskPackageName = taskPackageName;
        this.taskVersion = taskVersion;
    }
}
