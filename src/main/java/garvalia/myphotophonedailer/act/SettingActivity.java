/*
 * Runs a full-screen settings screen whose four switches read and write preferences through
 * SharedPrefApi and start or stop FloatWidgetService. init loads the saved values into the
 * switches before it attaches any listener, so that first pass writes nothing back. The word and
 * tone switches keep each other opposite. Turning on the floating dial needs the overlay
 * permission on API 23 and above. When it is missing, the system settings screen opens with
 * request code 102 and onActivityResult finishes the job. Once the service is started, the
 * activity and the rest of its affinity are closed.
 */
package garvalia.myphotophonedailer.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Serviceee.FloatWidgetService;
import garvalia.myphotophonedailer.Util.SharedPrefApi;

public class SettingActivity extends AppCompatActivity {
    /**
     * Assigned in init and read inside each other's listeners. The tone and word listeners keep
     * switchword and switchtone opposite.
     */
    Switch switchword,switchtone,switchsound,switchfloatdial ;
    /**
     * Holds the word and tone choices and is visible only while switchsound is on.
     */
    LinearLayout soundlay;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting11);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must follow setContentView, because the findViewById calls in init look only in the
        // inflated layout and would return null before it.
        init();
    }
    private void init() {
        switchsound = findViewById(R.id.switchsound);
        switchword = findViewById(R.id.switchword);
        switchtone = findViewById(R.id.switchtone);
        soundlay = findViewById(R.id.soundlay);
        switchfloatdial = findViewById(R.id.switchfloatdial);


        // Saved state is restored before any listener is set, so these setChecked calls store
        // nothing. When sound is off, neither word nor tone is restored and both keep their layout
        // default.
        if (SharedPrefApi.getsound()){
            switchsound.setChecked(true);
            soundlay.setVisibility(View.VISIBLE);
            // Word takes priority. If getwordsound is false, tone is checked whatever settonesound
            // last stored.
            if (SharedPrefApi.getwordsound()){
                switchword.setChecked(true);
            }else {
                switchtone.setChecked(true);
            }
        }else {
            soundlay.setVisibility(View.GONE);
        }

        // Reflects only the stored preference. It does not check the overlay permission or whether
        // the service is running.
        switchfloatdial.setChecked(SharedPrefApi.getfloatdial(this));
        // Changes only the master sound flag and the visibility of the choices. The stored word
        // and tone values stay as they were.
        switchsound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SharedPrefApi.setsound(true);
                    soundlay.setVisibility(View.VISIBLE);
                }else {
                    SharedPrefApi.setsound(false);
                    soundlay.setVisibility(View.GONE);
                }
            }
        });

        // Checking tone calls switchword.setChecked(false), which fires the word listener with
        // false. That listener calls switchtone.setChecked(true), but tone is already checked, so
        // no further callback fires. The net result is tone true and word false, each written
        // twice.
        switchtone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    switchword.setChecked(false);
                    SharedPrefApi.settonesound(true);
                    SharedPrefApi.setwordsound(false);
                }else {
                    switchword.setChecked(true);
                    SharedPrefApi.settonesound(false);
                    SharedPrefApi.setwordsound(true);
                }
            }
        });

        switchword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    switchtone.setChecked(false);
                    SharedPrefApi.setwordsound(true);
                    SharedPrefApi.settonesound(false);
                }else {
                    switchtone.setChecked(true);
                    SharedPrefApi.setwordsound(false);
                    SharedPrefApi.settonesound(true);
                }

            }
        });


        switchfloatdial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the dial off needs no permission, so the preference is cleared and the
                // service is stopped at once.
                if (!isChecked){

                    SharedPrefApi.setfloatdial(false,SettingActivity.this);
                    //service call

                    Intent serviceIntent = new Intent(SettingActivity.this,
                            FloatWidgetService.class);
                    stopService(serviceIntent);
                }else {

                    // canDrawOverlays exists only from API 23, and the short-circuit skips it on
                    // older versions, where the else branch runs directly. On this branch the
                    // preference is not saved; onActivityResult saves it after a grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(SettingActivity.this)) {
                        startActivityForResult(new Intent(
                                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName())),
                                102);
                    } else {

                        SharedPrefApi.setfloatdial(true,SettingActivity.this);
                        //service call

                        Intent serviceIntent = new Intent(SettingActivity.this,
                                FloatWidgetService.class);
                        startService(serviceIntent);
                        finish();
                        // finish closes this screen, and finishAffinity also closes the activities
                        // below it that share its affinity, leaving the started service in place.
                        finishAffinity();
                    }
                }

            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 102 matches the overlay permission request. That screen answers RESULT_CANCELED even
            // after a grant, so only the granted permission saves the preference and starts the
            // service.
            case 102:
                // No version check is needed, because code 102 is requested only on API 23 and
                // above. If the permission was refused, nothing is saved and the method falls
                // through to break.
                if (Settings.canDrawOverlays(this)) {

                    SharedPrefApi.setfloatdial(true,this);
                    //service call

                    Intent serviceIntent = new Intent(this,
                            FloatWidgetService.class);
                    startService(serviceIntent);
                    finish();
                    finishAffinity();

                }
                break;
        }

    }
}
