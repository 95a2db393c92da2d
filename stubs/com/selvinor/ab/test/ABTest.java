// Stand-in for the ABTest analytics library (com.selvinor.ab.test): one instance per process;
// events are written to the log under the tag "ABTest" as the record.
package com.selvinor.ab.test;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ABTest {
    private static ABTest instance;

    private ABTest() {
    }

    public static synchronized ABTest getInstance(Context context) {
        if (instance == null) {
            instance = new ABTest();
        }
        return instance;
    }

    public void event(String eventId, Map<String, String> map) {
        Log.i("ABTest", "event:" + eventId + ":" + map);
    }
}
