/*
 * Enrolls one person's face with a server, taking identity and server details from the launching
 * intent. The face image comes either from a camera frame taken after a five-second countdown or
 * from a gallery pick. Both paths end in jianm, which sends two chained POSTs whose OkHttp
 * callbacks report back only through MainHandler messages. The handler sets the prompt text,
 * isSuccess and returnValue. The two back controls hand these to the caller as result code 1 or 0,
 * with returnValue in the extra faceValue. The camera is built by init, released in onStop and
 * onDestroy, and rebuilt in onResume while the capture panel is visible.
 */
package com.welrevel.seetaface;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.welrevel.seetaface.util.CameraModel;
import com.welrevel.seetaface.util.DisplayUtil;
import com.welrevel.seetaface.util.FaceUtil;
import com.welrevel.znitproject.utils.IdcardUtils;
import com.welrevel.seetaface.util.ImageUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;

public class FaceActivity extends AppCompatActivity {
    public TextView tvId;
    private final int REQUEST_CODE_CAMERA_PERMISSIONS = 1;
    private final int REQUEST_CODE_SDCARD_PERMISSIONS = 2;
    public SurfaceView sf;
    private MainHandler mMainHandler = null;
    private CameraModel cameraModel;
    /**
     * Holds Configuration.orientation, where 1 is portrait and 2 landscape; init uses it to choose
     * which preview side to derive.
     */
    public static int ori = 1; //竖屏
    /**
     * Ratio of the on-screen preview size to the 480-pixel side of the camera frame, set in init.
     */
    public static float rectenlarge = 1;
    /**
     * Static, so one FaceUtil serves every instance of this activity; onCreate builds it only
     * while the field is still null.
     */
    private static FaceUtil faceUtil;
    Activity act;
    public TextView ts;
    private Button faceJM, faceFH, faceXC;
    private String idCard, createBy, creatorIdcard, faceStatus, name, deptId, token, dealingId;


    int distance;
    int overtime;
    int cameraId = 0;
    private String TAG = "FACE";
    private String endpoint;
    private LinearLayout faceXJ;
    /**
     * Set when a camera enrollment starts, so a second press of faceJM only shows a warning toast.
     */
    private boolean isBegin = false;
    private ImageView switchCameraIcon, bdImg;
    private LinearLayout backLL;
    private ImageView backIcon;
    /**
     * returnValue stays null unless a success message carries text other than the fixed success
     * text; the back controls return it as faceValue.
     */
    private String baseURL = "", returnValue;
    FaceApplication faceApplication;
    private String mImgBase64;
    /**
     * 正在进行fd
     */
    private int isIng = 0;
    /**
     * 是否成功建模
     */
    boolean isSuccess = false;
    private EditText faceYz;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ori = getResources().getConfiguration().orientation;
        setContentView(R.layout.activity_face);
        Intent intent = getIntent();
        dealingId = intent.getStringExtra("dealingId");
        creatorIdcard = intent.getStringExtra("creatorIdcard");
        faceStatus = intent.getStringExtra("faceStatus");
        createBy = intent.getStringExtra("createBy");
        endpoint = intent.getStringExtra("endpoint");
        name = intent.getStringExtra("name");
        idCard = intent.getStringExtra("idCard");
        deptId = intent.getStringExtra("deptId");
        token = intent.getStringExtra("token");
        baseURL = intent.getStringExtra("BaseUrl");
        if (!TextUtils.isEmpty(baseURL)) {
            if (baseURL.startsWith("http://") || baseURL.startsWith("https://")) {
                baseURL = baseURL;
            } else {
                baseURL = "http://" + baseURL;
            }
        }
        // Built on the main thread with the default constructor, so it binds to the main Looper
        // and lets OkHttp's background callbacks reach the views.
        mMainHandler = new MainHandler();
        sf = findViewById(R.id.sf);
        ts = findViewById(R.id.ts);
        faceJM = findViewById(R.id.face_jm);
        faceFH = findViewById(R.id.face_fh);
        faceXC = findViewById(R.id.face_xc);
        faceXJ = findViewById(R.id.face_xj);
        tvId = this.findViewById(R.id.tvId);
        tvId.setText(idCard == null ? "" : idCard);
        switchCameraIcon = findViewById(R.id.xj_qh);
        bdImg = findViewById(R.id.bdImg);
        backLL = findViewById(R.id.backLl);
        backIcon = findViewById(R.id.back_icon);

        ts.setText("人脸建模");

        act = this;
        if (null == faceUtil) {
            faceUtil = FaceUtil.getInstance(act);
        }
        faceJM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBegin == true) {
                    showToast("正在建模中，请勿操作!");
                } else {
                    // Reads the ID from tvId at press time, then shows the camera panel, builds
                    // the camera and starts the countdown that leads to startPreView.
                    idCard = tvId.getText().toString().trim();
                    if (TextUtils.isEmpty(idCard)) {

                        showToast("ID不能为空!");
                    } else {
                        faceXJ.setVisibility(View.VISIBLE);
                        init(sf.getHolder());
                        ts.setText("请面对相机");
                        bdImg.setImageBitmap(null);
                        switchCameraIcon.setVisibility(View.VISIBLE);
                        isBegin = true;
                        countDown();
                    }
                }
            }
        });

        faceFH.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both back controls run the same steps: stop the preview, put returnValue under
                // faceValue, and finish with result code 1 after a success message or 0 otherwise.
                if (cameraModel != null) {
                    cameraModel.stopPreView();
                }
                Bundle bundle = new Bundle();
                bundle.putString("faceValue", returnValue);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                FaceActivity.this.setResult(isSuccess ? 1 : 0, intent);
                FaceActivity.this.finish();
            }
        });
        backLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cameraModel != null) {
                    cameraModel.stopPreView();
                }
                Bundle bundle = new Bundle();
                bundle.putString("faceValue", returnValue);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                FaceActivity.this.setResult(isSuccess ? 1 : 0, intent);
                FaceActivity.this.finish();
            }
        });
        faceXC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                idCard = tvId.getText().toString().trim();
                if (TextUtils.isEmpty(idCard)) {

                    showToast("ID不能为空!");
                } else {
                    ts.setText("");
                    // Releases the camera before opening the gallery; the camera panel is hidden,
                    // so onResume will not rebuild the camera on return.
                    if (cameraModel != null) {
                        cameraModel.onDestory();
                    }
                    faceXJ.setVisibility(View.GONE);
                    switchCameraIcon.setVisibility(View.GONE);
                    goPhotoAlbum();
                }
            }
        });
        switchCameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both storage and camera permission must be held; otherwise they are requested, and only
        // a camera grant leads to init through onRequestPermissionsResult.
        if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !isPermissionGranted(Manifest.permission.CAMERA)) {

            RequestReadPermission();
        } else {
            // onStop destroys the camera, so it is rebuilt here when the user returns while the
            // capture panel is showing.
            if (faceXJ.getVisibility() == View.VISIBLE) {
                init(sf.getHolder());
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cameraModel != null) {
            cameraModel.onDestory();
        }
    }

    private class MainHandler extends Handler {
        String ret = "";

        @Override
        public void handleMessage(Message msg) {
            // Every message hides faceJM and shows faceFH, so after any result the screen offers
            // going back instead of another camera enrollment.
            faceFH.setVisibility(View.VISIBLE);
            faceJM.setVisibility(View.GONE);
            switch (msg.what) {
                // 1000 is failure: obj holds an exception or server message that becomes the
                // prompt, and isSuccess is cleared.
                case 1000:
                    isSuccess = false;
                    ret = msg.obj + "";
                    ts.setText(ret);
                    break;
                // 1001 is success; when obj is not the fixed success text, as in the offline
                // branch of jianm where it is the faceAdd JSON, it is kept as returnValue.
                case 1001:
                    isSuccess = true;
                    ret = msg.obj + "";
                    if (!ret.equals("建模成功")) {
                        returnValue = ret;
                    }
                    ts.setText("建模成功");
                    break;
                // 1002 changes only the prompt and leaves isSuccess as it was.
                case 1002:
                    ret = msg.obj + "";
                    ts.setText(ret);
                    break;


            }
            super.handleMessage(msg);
        }
    }

    private void countDown() {

        // Five seconds with one-second ticks; the prompt shows millisUntilFinished / 1000
        // truncated, e.g. 3999 ms shows 3. The controls stay disabled during the ticks and come
        // back when onFinish starts the preview with to set to 1, which uploads the first
        // single-face frame.
        CountDownTimer timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                faceJM.setEnabled(false);
                switchCameraIcon.setEnabled(false);
                ts.setText("面对相机，建模即将开始(" + millisUntilFinished / 1000 + "S)");
            }

            @Override
            public void onFinish() {
                faceJM.setEnabled(true);
                switchCameraIcon.setEnabled(true);
                ts.setText("建模开始");
                startPreView(1);
            }
        };
        timer.start();
    }

    /**
     * 去相册选择
     */
    private void goPhotoAlbum() {
        Intent intent;
        // Below API 19 the generic content picker filtered to images is used, otherwise the media
        // store image picker; request code 2 is what onActivityResult matches.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 2);
    }

    /**
     * 相册选择的图片用于建模
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a content Uri goes on; try-with-resources closes the stream,
        // and the decoded bitmap is shown and sent to jianm as Base64.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                bdImg.setImageBitmap(bitmap);
                ts.setText("建模中...");
                jianm(ImageUtil.Bitmap2StrByBase64(bitmap));
            } catch (IOException e) {
                showToast("图片读取失败");
            }
        }
    }

    private void init(SurfaceHolder holder) {
        ViewGroup.LayoutParams layoutParams = sf.getLayoutParams();
        Point point = DisplayUtil.getScreenMetrics(this);
        layoutParams.width = point.x;
        layoutParams.height = point.y;

        //预览分辨率 横屏(640,480)，映射到屏幕上要翻转一下
        double mPreWidth = layoutParams.width;
        double mPreHeight = layoutParams.height;
        // The surface first gets the full screen size, then one side is recomputed for a 4:3
        // preview. E.g. portrait width 1080 gives height 1440 and rectenlarge 1080 / 480 = 2.25;
        // landscape height 720 gives width 960 and rectenlarge 1.5.
        if (ori == 2) {
            mPreHeight = layoutParams.height;
            mPreWidth = mPreHeight * (4.0 / 3);
            rectenlarge = (float) (mPreHeight / 480);
        } else if (ori == 1) {
            mPreWidth = layoutParams.width;
            mPreHeight = mPreWidth * (4.0 / 3);
            rectenlarge = (float) (mPreWidth / 480);
        }
        layoutParams.height = (int) mPreHeight;
        layoutParams.width = (int) mPreWidth;
        sf.setLayoutParams(layoutParams);
        // A new CameraModel is made on every call, using cameraId and this activity.
        cameraModel = new CameraModel();
        cameraModel.initCamera(holder, act, cameraId, -1);
    }

    public void startPreView(final int to) {
        cameraModel.startPreView(new CameraModel.onPreviewFrameListener() {
                                     @Override
                                     public void onGetBitmap(Bitmap bitmap, byte[] data) {
                                         // isIng is a busy flag: a frame that arrives while
                                         // another is being handled is skipped, and the flag is
                                         // cleared after each handled frame.
                                         if (isIng == 0) {
                                             isIng = 1;
                                             // A result of -1 prompts the user to face the camera,
                                             // above 1 warns of several faces, and exactly 1 goes
                                             // on; any other value leaves the prompt alone and the
                                             // preview keeps running.
                                             int detect = faceUtil.faceDetect(bitmap, 80);
                                             if (detect == -1) {

                                                 ts.setText("请面对相机");
                                             } else if (detect > 1) {
                                                 ts.setText("检测到多张人脸，请确保只有一个人");
                                             } else if (detect == 1) {
                                                 ts.setText("检测到人脸");
                                                 String img = ImageUtil.Bitmap2StrByBase64(bitmap);
                                                 // The raw frame bytes, Base64-encoded, go to
                                                 // FaceApplication, while mImgBase64 ends up holding
                                                 // the bitmap's Base64 string; stopping the preview
                                                 // means no further frame is handled.
                                                 mImgBase64 = Base64.encodeToString(data, Base64.DEFAULT);
                                                 FaceApplication.getInstance().setImgBase64(mImgBase64);
                                                 mImgBase64 = img;
                                                 cameraModel.stopPreView();
                                                 if (to == 1) {
                                                     ts.setText("建模中...");
                                                     jianm(img);
                                                 }
                                             }
                                             isIng = 0;
                                             // The bitmap is recycled after each handled frame, so
                                             // nothing may keep using it after this callback
                                             // returns.
                                             bitmap.recycle();

                                         }
                                     }
                                 }

        );
    }

    /**
     * Uploads one Base64 face image in two steps: a person record to /api/bio/upBioPerson, then,
     * only if that reply's code is 0, the image to /api/bio/faceAdd with an empty template. Each
     * outcome is posted to MainHandler as 1000 or 1001. With no connected network nothing is sent,
     * and 1001 carries the faceAdd JSON instead.
     */
    private void jianm(String faceImg) {
        if (TextUtils.isEmpty(idCard)) {

            showToast("ID不能为空!");
        } else {
            // Removes newline characters from the Base64 text so the image is a single-line JSON
            // string value.
            faceImg = faceImg.replaceAll("\\n", "");


            JSONObject userJson = new JSONObject();
            // The birthday is the year, month and day that IdcardUtils reads from the ID, joined
            // with hyphens.
            userJson.put("birthday", IdcardUtils.getYearByIdCard(idCard) + "-" + IdcardUtils.getMonthByIdCard(idCard) + "-" + IdcardUtils.getDateByIdCard(idCard));
            userJson.put("createBy", createBy);
            userJson.put("deptId", deptId);
            userJson.put("idCard", idCard);
            userJson.put("name", name);
            // IdcardUtils gender '1' is sent as '0' and '2' as '1', and any other value as '2';
            // the second body repeats the same mapping.
            String gender = IdcardUtils.getGenderByIdCard(idCard);
            if (gender.equals("1")) {
                gender = "0";
            } else {
                if (gender.equals("2")) {
                    gender = "1";

                } else {
                    gender = "2";
                }
            }
            userJson.put("sex", gender);
            MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
            // This second body carries the image; userJson, sent first, has only the person
            // fields.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("createBy", createBy);
            jsonObject.put("deptId", deptId);
            jsonObject.put("faceImg", faceImg);
            jsonObject.put("idCard", idCard);
            jsonObject.put("name", name);
            String gender1 = IdcardUtils.getGenderByIdCard(idCard);
            if (gender1.equals("1")) {
                gender1 = "0";
            } else {
                if (gender1.equals("2")) {
                    gender1 = "1";
                } else {
                    gender1 = "2";
                }
            }
            jsonObject.put("sex", gender1);
            jsonObject.put("template", "");
            if (isNetworkAvailable(this)) {
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("HttpLogInfo", message);
                    }
                });
                // 不记录请求头和请求体，避免token等敏感信息写入日志
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                // One client serves both calls, so the second request passes through the same
                // logging interceptor.
                final OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(httpLoggingInterceptor)
                        .build();
                RequestBody body = RequestBody.create(MEDIA_TYPE, userJson.toJSONString());
                // The token extra is sent in a token header on both requests.
                Request request = new Request.Builder()
                        .url(baseURL + "/api/bio/upBioPerson")
                        .addHeader("token", token)
                        .post(body)
                        .build();

                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        // OkHttp runs these callbacks off the main thread, so results reach the
                        // views only as handler messages.
                        Message msg = mMainHandler.obtainMessage();
                        msg.what = 1000;
                        msg.obj = e.getMessage();
                        msg.sendToTarget();
                        Log.i(TAG, "onFailure: " + e.getMessage());
                        System.out.println("------------------" + e.getMessage() + "------------------");

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read into a string; a reply that is not JSON or lacks
                        // code or msg raises JSONException and becomes a 1000 failure carrying
                        // that exception's message.
                        String result = response.body().string();
                        Log.i(TAG, "call:------------- " + result);
                        try {
                            org.json.JSONObject resultJson = new org.json.JSONObject(result);
                            // Only code 0 starts the faceAdd request; any other code shows the
                            // server's msg as the failure.
                            if (resultJson.getInt("code") == 0) {
                                RequestBody body = RequestBody.create(MEDIA_TYPE, jsonObject.toJSONString());
                                Request request = new Request.Builder()
                                        .url(baseURL + "/api/bio/faceAdd")
                                        .addHeader("token", token)
                                        .post(body)
                                        .build();

                                Call call1 = client.newCall(request);
                                call1.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                        Message msg = mMainHandler.obtainMessage();
                                        msg.what = 1000;
                                        msg.obj = e.getMessage();
                                        msg.sendToTarget();
                                        Log.i(TAG, "onFailure: " + e.getMessage());
                                        System.out.println("------------------" + e.getMessage() + "------------------");

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String result = response.body().string();
                                        Log.i(TAG, "call:------------- " + result);
                                        try {
                                            org.json.JSONObject resultJson = new org.json.JSONObject(result);
                                            // Code 0 here is the only case that posts a success
                                            // message after a network reply.
                                            if (resultJson.getInt("code") == 0) {
                                                Message msg = mMainHandler.obtainMessage();
                                                msg.what = 1001;
                                                msg.obj = "建模成功";
                                                msg.sendToTarget();
                                            } else {
                                                Message msg = mMainHandler.obtainMessage();
                                                msg.what = 1000;
                                                msg.obj = resultJson.getString("msg");
                                                msg.sendToTarget();

                                            }
                                        } catch (JSONException e) {
                                            Message msg = mMainHandler.obtainMessage();
                                            msg.what = 1000;
                                            msg.obj = e.getMessage();
                                            msg.sendToTarget();

                                        }

                                    }
                                });

                            } else {
                                Message msg = mMainHandler.obtainMessage();
                                msg.what = 1000;
                                msg.obj = resultJson.getString("msg");
                                msg.sendToTarget();

                            }
                        } catch (JSONException e) {
                            Message msg = mMainHandler.obtainMessage();
                            msg.what = 1000;
                            msg.obj = e.getMessage();
                            msg.sendToTarget();

                        }

                    }
                });
            } else {

                // Without a connection, enrollment is reported as success with the faceAdd JSON as
                // obj, which MainHandler stores in returnValue for the caller.
                Message msg = mMainHandler.obtainMessage();
                msg.what = 1001;
                msg.obj = jsonObject.toJSONString();
                msg.sendToTarget();
            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraModel != null) {
            cameraModel.onDestory();
        }
    }

    /**
     * @param permission 需要动态申请的权限
     * @return true拥有了请求的权限， false没有请求的权限
     */
    private boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void RequestReadPermission() {
        // Storage and camera are requested in separate calls with their own request codes;
        // onRequestPermissionsResult acts only on REQUEST_CODE_CAMERA_PERMISSIONS.
        if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_SDCARD_PERMISSIONS);
        }
        if (!isPermissionGranted(Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSIONS) {
            // An empty grantResults, as when the request is cancelled, counts as denied; a grant
            // builds the camera right away.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                init(sf.getHolder());
            } else {
                Toast.makeText(this, "请授予摄像头访问权限！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(FaceActivity.this, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns true as soon as any network reports CONNECTED; a null or empty list gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取NetworkInfo对象
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

        if (networkInfo != null && networkInfo.length > 0) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

}
