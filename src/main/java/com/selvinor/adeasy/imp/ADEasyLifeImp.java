/*
 * Mirrors Android Activity lifecycle and result callbacks, so ad code can be driven in step with
 * the host screen.
 */
package com.selvinor.adeasy.imp;

import android.content.Intent;

public interface ADEasyLifeImp {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
