/*
 * Runs the registration form. onCreate asks for READ_PHONE_STATE and binds the form, reading the
 * push token and the IMEI through DoRegister. It then records the app version and saves ANDROID_ID
 * plus a fresh random UUID in preferences. Tapping btnfinish runs ValidationFields, which returns
 * "true" or the first error message. When validation passes and the device is connected,
 * registerUser posts username, mobile, password, referral, imei, iduu, device_id and token to
 * SIGNUP_URL. The response's headers.rendom goes to TokenHandler. Status "1" opens LoginActivity
 * and finishes, "9" repeats the request, and any other status toasts the message. A later
 * permission grant fills imei, which validation requires.
 */
package com.go.makemoney.piggystorage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.go.makemoney.piggystorage.R;
import com.go.makemoney.piggystorage.utils.ASCUtils;
import com.go.makemoney.piggystorage.utils.BaseActivity;
import com.go.makemoney.piggystorage.utils.CommonUtility;
import com.go.makemoney.piggystorage.utils.Custom_request;
import com.go.makemoney.piggystorage.utils.NetworkStatus;
import com.go.makemoney.piggystorage.utils.SharedPrefernceUtility;
import com.go.makemoney.piggystorage.utils.TokenHandler;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "SignUpActivity:";
    private final int RegTask = 1;
    private Activity activity;
    /**
     * The request code sent with the permission request and checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;
    private String imei;
    private boolean isActivityResultOver = false;
    /**
     * Push token read from the ah_firebase preferences, first by the delayed runnable and again in
     * registerUser.
     */
    private String token;
    private Button img_back;
    private SharedPrefernceUtility preferencesUtility;
    private EditText edt_createpass,edt_confirmpass,
            edt_email,  edt_lname, edt_referral, edt_captcha,edt_mobileno;
    private EditText edt_fname;
    private TextView txt_signin;
    InputStream inStream = null;
    private String str_email, str_fname, str_referral, str_mobileno, str_password,str_confirmpassword;
    private Button signup;
    private File file_Image = null;
    private String originalFilePath, thumbnailFilePath, filePath, captcha, SessionId;
    private int chooserType;
    private Bitmap bitmap;
    RequestQueue requestQueue;
    private ProgressDialog mProgressDialog;
    private String str_lname;
    ImageView imageView;
    SharedPreferences pref;
    String currentVersion;
    TextView tvsignup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Context kept for listeners, dialogs and intents created inside anonymous classes.
        activity = SignUpActivity.this;

        // The permission request returns asynchronously. DoRegister runs straight after it, so on
        // a first launch GetIMEInumber usually finds no grant and imei stays null until the grant
        // reaches onRequestPermissionsResult.
        requestPermission();
        DoRegister();

        PackageManager manager = getApplicationContext().getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            // currentVersion stays null when the package lookup fails.
            currentVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //sharedPreferences
        preferencesUtility = new SharedPrefernceUtility(this);
        // iduu is the ANDROID_ID. device_id is a new random UUID on every onCreate, so opening
        // this screen twice sends two different device_id values. Both are set before any tap can
        // reach registerUser.
        preferencesUtility.setiduu(Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID));
        preferencesUtility.setdevice_id(UUID.randomUUID().toString());
    }

    private void requestPermission() {
        // The result arrives later in onRequestPermissionsResult with code 1.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == REQUEST_READ_PHONE_STATE) {
            switch (requestCode) {
                case REQUEST_READ_PHONE_STATE:
                    // The grant counts only when exactly one result comes back as
                    // PERMISSION_GRANTED. Only then is the IMEI read again, which fills imei for
                    // validation.
                    if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "permission granted", Toast.LENGTH_SHORT).show();
                        GetIMEInumber();

                    } else {
                        // Permission Denied
                        Toast.makeText(this, "permission denied", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            // On API 23 and up, when the system asks for a rationale after a denial, a dialog
            // offers the request once more. Its result returns to this method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    showMessageOKCancel("You need to allow access to both the permissions",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                                                REQUEST_READ_PHONE_STATE);
                                    }
                                }
                            });
                    return;
                }
            }
        }

    }

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SignUpActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @SuppressLint("HardwareIds")
    private void DoRegister() {
        // Binds the form. onClick and ValidationFields read these fields, so this must run in
        // onCreate before any tap.
        edt_fname = findViewById(R.id.etusername);
        edt_createpass = findViewById(R.id.etpassword);
        edt_confirmpass = findViewById(R.id.etconfirm_pass);
        edt_referral = findViewById(R.id.etreferal);
        edt_mobileno = findViewById(R.id.etmobileno);
        signup = findViewById(R.id.btnfinish);
        signup.setOnClickListener(this);
        tvsignup = findViewById(R.id.tvsignup);
        tvsignup.setOnClickListener(this);

        //firebase
        displayFirebaseRegId();

        //imei
        GetIMEInumber();
    }

    private void displayFirebaseRegId() {
        // pref is assigned at once, because registerUser reads it on the first tap. The token is
        // read from it 7 s after onCreate.
        pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                token = pref.getString("regId", null);
                if (!TextUtils.isEmpty(token)) {
                    token = pref.getString("regId", null);
                }
            }
        };
        // Runs on the main thread 7000 ms later. token stays null when no regId is stored.
        handler.postDelayed(r, 7000);

    }

    @SuppressLint("HardwareIds")
    private void GetIMEInumber() {
        TelephonyManager tm = (TelephonyManager)
                this.getSystemService(Context.TELEPHONY_SERVICE);

        // Without the grant the method returns early. On a first launch imei then stays null, and
        // ValidationFields reports it as Not Found IMEI.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getDeviceId can return null when no device id is available, which blocks sign-up through
        // the same check.
        imei = tm.getDeviceId();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnfinish:
                // Validation runs first, but its message is shown only when connected. When
                // offline, the No_Internet alert is shown instead.
                String str = ValidationFields();
                if (NetworkStatus.isNetworkConnected(activity)) {
                    if (str.equalsIgnoreCase("true")) {
                        try {
                            // These copies are not trimmed. registerUser reads the fields again
                            // and trims them.
                            str_fname = edt_fname.getText().toString();
                            str_password = edt_createpass.getText().toString();
                            str_confirmpassword = edt_confirmpass.getText().toString();
                            str_referral = edt_referral.getText().toString();
                            str_mobileno = edt_mobileno.getText().toString();
                            try {
                                // progressDialog is inherited from BaseActivity. If it is null,
                                // the exception is caught and registration still goes ahead.
                                progressDialog.show();
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }
                            registerUser();

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtility.showAlertDialog(activity, str, getString(R.string.app_name));
                    }
                } else {
                    CommonUtility.showAlertDialog(activity, getString(R.string.No_Internet), getString(R.string.app_name));
                }
                break;
            case R.id.tvsignup:
                // Opens LoginActivity without finishing this screen.
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    @SuppressLint("NewApi")
    private String ValidationFields() {
        String validationMsg = "";
        // Checks run in order and the first failure is returned. The emptiness checks use
        // untrimmed length, so a field of spaces passes them, while the password match compares
        // trimmed text: "ab " and "ab" match.
        if ((edt_fname.getText().toString().length() == 0)) {
            validationMsg = "Please Enter Firstname";

        }else if ((edt_createpass.getText().toString().length() == 0)) {
            validationMsg = "Please Enter Password";
        }else if ((edt_confirmpass.getText().toString().length() == 0)) {
            validationMsg = "Please Enter Confirm Password";
        }
        else if (!Objects.equals(edt_createpass.getText().toString().trim(),
                edt_confirmpass.getText().toString().trim())){
            validationMsg ="No match Password";
        }

        else if ((edt_referral.getText().toString().length() == 0)) {
            validationMsg = "Enter a valid Referral Code";
        }

        else if ((edt_mobileno.getText().toString().length() == 0)) {
            if (edt_mobileno.getText().toString().length() < 10){
                validationMsg = "Please Enter Valid Mobile_no";
            }
        }else if (!CommonUtility.isValidMobile(edt_mobileno.getText().toString())) {
            validationMsg = "Please Enter Valid Mobile_no";
        } else if (imei==null) {
            validationMsg = "Not Found IMEI";
        }

        else {
            // onClick compares this sentinel case-insensitively. Any other returned value is shown
            // as the error.
            validationMsg = "true";
        }
        return validationMsg;
    }

    private void registerUser() {
        // One queue serves every attempt and status "9" repeat. onDestroy stops its threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        final String fname = edt_fname.getText().toString().trim();
        final String mobile = edt_mobileno.getText().toString().trim();
        final String password = edt_createpass.getText().toString().trim();
        final String refer_code = edt_referral.getText().toString().trim();
        // The token is read again at submit, so the value sent does not depend on the delayed
        // read. When no token is stored, the literal "123" is sent.
        token = pref.getString("regId", null);
        Map<String, String> params = new HashMap<>();
        params.put("username", fname);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("referral", refer_code);
        // imei is non-null here, because onClick calls this method only after validation passes,
        // and the status "9" repeat follows such a call.
        params.put("imei", imei);
        params.put("iduu", preferencesUtility.getiduu());
        params.put("device_id",preferencesUtility.getdevice_id());
        if (token!=null){
            params.put("token", token);
        }else {
            params.put("token", "123");
        }


        Custom_request request = new Custom_request(com.android.volley.Request.Method.POST, ASCUtils.SIGNUP_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONObject jsonObject = response.getJSONObject("data");
                    String message = jsonObject.getString("message");
                    String str_status = jsonObject.getString("status");
                    JSONObject headers = response.getJSONObject("headers");
                    String rendom = headers.getString("rendom");

                    TokenHandler.setToken(rendom);

                    // On status "1" this form is finished, so Back from the login screen does not
                    // return to it.
                    if (str_status.equals("1")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                    } else {
                        // status "9": token refreshed, repeat the request
                        if (str_status.equals("9")) {
                            // The dialog is dismissed right after the repeat is queued, so the
                            // repeated request runs without it.
                            registerUser();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                         }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "Failed with error msg:\t" + error.getMessage());
                Log.d("TAG", "Error StackTrace: \t" + error.getStackTrace());
                try {
                    // networkResponse is null when no HTTP response arrived, such as on a timeout.
                    // The resulting NullPointerException is caught.
                    String errorString = new String(error.networkResponse.data);
                    Log.e("TAG", errorString, error);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                error.getMessage();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The same toast is shown for every kind of error, including HTTP error responses.
                Toast.makeText(activity, "change your network", Toast.LENGTH_SHORT).show();
            }
        });
        // A 20000 ms timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    @Override
    public void onDestroy() {
        // Null when registerUser never ran.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
