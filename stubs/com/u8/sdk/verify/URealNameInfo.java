// Stand-in for the U8 SDK host: real-name info passed to IU8SDKListener.onRealNameResult.
package com.u8.sdk.verify;

public class URealNameInfo {
    private boolean realName;
    private int age;

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
