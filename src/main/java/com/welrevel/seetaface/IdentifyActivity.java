/*
 * Runs a camera face check. It reads the person's details, the server settings and a mode from the
 * launching Intent, shows a 4:3 camera preview, and on a button press takes preview frames until
 * one frame holds exactly one face. In mode "0" it compares that face's feature with one built
 * from the static tempFaceInfo image and passes above 0.65. In any other mode it posts the frame
 * as Base64 JSON to BaseUrl, and MainHandler updates the views from the reply. isSuccess keeps the
 * last outcome for the result that the return button sets. The camera is built in onResume once
 * storage and camera permissions are held, and it is released in onStop and onDestroy.
 */
package com.welrevel.seetaface;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
import com.gyf.immersionbar.ImmersionBar;
import com.seeta.sdk.SeetaEyeSatate;
import com.seeta.sdk.SeetaRect;
import com.welrevel.seetaface.util.Base64;
import com.welrevel.seetaface.util.CameraModel;
import com.welrevel.seetaface.util.DisplayUtil;
import com.welrevel.seetaface.util.FaceUtil;
import com.welrevel.seetaface.util.GsonUtil;
import com.welrevel.seetaface.util.ImageUtil;
import com.welrevel.seetaface.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.opencv.core.Mat;
import org.opencv.core.Rect;

public class IdentifyActivity extends AppCompatActivity {
    private final int REQUEST_CODE_CAMERA_PERMISSIONS = 1;
    private final int REQUEST_CODE_SDCARD_PERMISSIONS = 2;

    /**
     * Result code sent through setResult when the return button is pressed and the last check did
     * not succeed. RESULT_OK is sent otherwise.
     */
    public static final int CODE_IDENTIFY_FAIL = 2020;

    public SurfaceView sf;
    public TextView ts;
    public TextView nameTV;
    public TextView idTV;
    public TextView simValue;
    public TextView resultState;
    private ImageView rtImg;
    private ImageView resultImg;
    private LinearLayout backLL;

    private MainHandler mMainHandler = null;
    int cameraId = 0;
    Activity act;
    List<float[]> preFaceFeature;
    List<float[]> curFaceFeature;
    /**
     * Orientation read in onCreate. init treats 2 as landscape and 1 as portrait, the values of
     * Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
     */
    public static int ori = 1;
    /**
     * Static Base64 face template read by mode "0" in onCreate. It must be set before this
     * activity starts, because onCreate calls replaceAll on it at once.
     */
    public static String tempFaceInfo;
    /**
     * Ratio of the surface's short side to 480, set in init. For example, a 1080-pixel-wide
     * portrait screen gives 1080 / 480 = 2.25.
     */
    public static float rectenlarge = 1.0f;
    /**
     * Time of the last press of the check button, used only to log elapsed milliseconds.
     */
    private long times = 0;
    private String TAG = "FACE";
    private String BaseUrl = "";

    private String dealingId;
    private String creatorIdcard;
    private String faceStatus;
    private String appId;
    private String endpoint;
    private CameraModel cameraModel;
    private ImageView xjQh;
    private ImageView backIcon;
    /**
     * Outcome of the latest check. The return button reads it to choose RESULT_OK or
     * CODE_IDENTIFY_FAIL.
     */
    boolean isSuccess = false;
    private String name;
    private String idCard;
    private String token;
    private String identifyType;
    int distance = 0;
    private Button faceRZ;
    private Button faceFH;
    int overtime = 0;
    private LinearLayout userInfoLl;
    private LinearLayout resultInfoLl;

    private String imgBase64 = "";
    /**
     * Busy flag for the frame callback. It is 1 while a frame is handled, and frames that arrive
     * meanwhile are only logged and skipped.
     */
    private int isIng = 0;
    /**
     * Frames handled since startPreView. It is compared with 200 to decide when to unlock the
     * buttons while no face is seen.
     */
    private int n = 0;
    SeetaEyeSatate eyeSatate = new SeetaEyeSatate();
    private EditText faceYz;
    private String mImgBase64;
    /**
     * Static, so the face engine is created once and reused by later instances of this activity.
     */
    private static FaceUtil faceUtil;

    BlinkDetect blinkDetect = new BlinkDetect();

    static {
        System.loadLibrary("opencv_java3");
    }


    /**
     * Per-face tracking record: grey and BGR frames, the face rectangle in both SDK and OpenCV
     * form, a score, a person id and two timestamps. name2feats is one map shared by all records.
     */
    public static class TrackingInfo {
        public static Map<String, float[]> name2feats = new HashMap<>();
        public long birthTime;
        public Mat matGray;
        public SeetaRect faceInfo = new SeetaRect();
        public Rect faceRect = new Rect();
        public float score;
        public int personId;
        public long lastProccessTime;
        public Mat matBgr;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set so init can size the surface for the current orientation.
        ori = this.getResources().getConfiguration().orientation;
        setContentView(R.layout.activity_identify);
        ImmersionBar.with(this)
                .statusBarColor(R.color.status_bar)
                .fitsSystemWindows(true)
                .autoStatusBarDarkModeEnable(true)
                .init();
        // Created on the main thread, so its messages are handled there and it may change views.
        mMainHandler = new MainHandler();
        sf = (SurfaceView) findViewById(R.id.isf);
        ts = (TextView) findViewById(R.id.its);
        nameTV = (TextView) findViewById(R.id.nameTV);
        idTV = (TextView) findViewById(R.id.idTv);
        simValue = (TextView) findViewById(R.id.simValue);
        resultState = (TextView) findViewById(R.id.resultState);
        rtImg = (ImageView) findViewById(R.id.rtImg);
        resultImg = (ImageView) findViewById(R.id.resultImg);
        xjQh = (ImageView) findViewById(R.id.ixj_qh);
        faceRZ = (Button) findViewById(R.id.iface_rz);
        faceFH = (Button) findViewById(R.id.iface_fh);
        backIcon = (ImageView) findViewById(R.id.iback_icon);
        backLL = (LinearLayout)findViewById(R.id.backLl);
        userInfoLl = (LinearLayout)findViewById(R.id.userInfoLl);
        resultInfoLl = (LinearLayout)findViewById(R.id.resultInfoLl);

        act = this;
        // Only the first instance creates the static FaceUtil; later ones reuse it.
        if (faceUtil == null) {
            faceUtil = FaceUtil.getInstance(act);
        }

        Intent intent = getIntent();
        dealingId = intent.getStringExtra("dealingId");
        creatorIdcard = intent.getStringExtra("creatorIdcard");
        faceStatus = intent.getStringExtra("faceStatus");
        appId = intent.getStringExtra("appId");
        endpoint = intent.getStringExtra("endpoint");
        name = intent.getStringExtra("name");
        idCard = intent.getStringExtra("idCard");
        BaseUrl = intent.getStringExtra("BaseUrl");
        token = intent.getStringExtra("token");
        if (!TextUtils.isEmpty(BaseUrl)) {
            if (BaseUrl.startsWith("https://") || BaseUrl.startsWith("http://")) {
                BaseUrl = BaseUrl;
            } else {
                BaseUrl = "http://" + BaseUrl;
            }
        }
        identifyType = intent.getStringExtra("identifyType");
        // A missing identifyType selects local comparison, mode "0".
        if (TextUtils.isEmpty(identifyType)){
            identifyType = "0";
        }

        // Mode "0" shows the person's details and builds the reference feature once here, so each
        // later frame only needs its own feature.
        if (identifyType.equals("0")){
            userInfoLl.setVisibility(View.VISIBLE);
            resultInfoLl.setVisibility(View.VISIBLE);
            nameTV.setText(name);
            idTV.setText(idCard);
            //临时
            mImgBase64 = tempFaceInfo;

            //去除base64的换行和#号
            mImgBase64 = mImgBase64.replaceAll("\\n", "");
            mImgBase64 = mImgBase64.replaceAll("#", "");

            Log.i("alltimes","检测到人脸:"+mImgBase64);

            // With an empty template, preFaceFeature stays null, so every later comparison scores
            // 0 and fails.
            if (!TextUtils.isEmpty(mImgBase64)){
                rtImg.setImageBitmap(stringtoBitmap(mImgBase64));
                // This face count is only logged. The template is decoded again for each of the
                // three calls.
                int num = faceUtil.faceDetect(stringtoBitmap(mImgBase64),20);
                Log.i("alltimes","检测到人脸:"+num);
                // Only the first feature in this list takes part in comparisons.
                preFaceFeature = faceUtil.getFeature(stringtoBitmap(mImgBase64), null);
            }else {
                Log.e("IdentifyActivity","人脸模版为空");
            }
        }else {
            userInfoLl.setVisibility(View.GONE);
            resultInfoLl.setVisibility(View.VISIBLE);
        }

        faceRZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the timer and locks all buttons until a result unlocks them, so a second
                // press cannot start another preview meanwhile.
                times = System.currentTimeMillis();
                setEnabledButtons(false);
                startPreView(2);
            }
        });

        // Stops the preview, returns idCard, and uses isSuccess to pick the result code before
        // finishing.
        faceFH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraModel != null) {
                    cameraModel.stopPreView();
                }
                Intent intent = new Intent();
                intent.putExtra("idCard",idCard);
                setResult(isSuccess?Activity.RESULT_OK:CODE_IDENTIFY_FAIL, intent);
                finish();
            }
        });

        // Leaves without setting any result.
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraModel != null) {
                    cameraModel.stopPreView();
                }
                finish();
            }
        });


        xjQh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * Locks or unlocks all four controls together.
     */
    private void setEnabledButtons(boolean enabled){
        xjQh.setEnabled(enabled);
        backIcon.setEnabled(enabled);
        faceRZ.setEnabled(enabled);
        faceFH.setEnabled(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is set up only when both permissions are held. Otherwise they are requested,
        // and init can run from onRequestPermissionsResult once the camera is granted.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isPermissionGranted(Manifest.permission.CAMERA)) {
            init(sf.getHolder());
        } else {
            RequestReadPermission();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the camera whenever the activity stops. onResume builds a new one through init.
        if (cameraModel != null) {
            cameraModel.onDestory();
        }
    }

    /**
     * Forces the preview surface to a 4:3 shape from the screen size, then builds and opens a new
     * CameraModel on it.
     */
    private void init(SurfaceHolder surfaceHolder) {
        ViewGroup.LayoutParams prarms = sf.getLayoutParams();
        Point point = DisplayUtil.getScreenMetrics(this);

        //假如sf的比例不能满足要求，就通过调整surface的宽高来强制更改比例
        int width = point.x;
        int height = point.y;

        prarms.width = width;
        prarms.height = height;
        // Landscape keeps the full height and sets width = height × 4/3, so 720 gives 960 and
        // rectenlarge 1.5. Portrait keeps the full width and sets height = width × 4/3, so 1080
        // gives 1440 and rectenlarge 2.25.
        if (ori == 2) {//横屏
            prarms.width = (int) (height * (4.0 / 3.0));
            rectenlarge = (float) (height / 480.0);
        } else if (ori == 1) {//竖屏
            prarms.height = (int) (width * (4.0 / 3.0));
            rectenlarge = (float) (width / 480.0);
        }

        sf.setLayoutParams(prarms);

        // A fresh CameraModel is made on every init, replacing any earlier one; onStop has already
        // released that one.
        cameraModel = new CameraModel();
        cameraModel.initCamera(surfaceHolder, act, cameraId, -1);
    }

    /**
     * Resets the frame counter and blink state, then handles preview frames one at a time until a
     * frame with a single face stops the preview.
     */
    public void startPreView(final int cameraId) {
        n = 0;
        blinkDetect.reSize();
        cameraModel.startPreView(new CameraModel.onPreviewFrameListener() {

            @Override
            public void onGetBitmap(Bitmap bitmap, byte[] data) {

                // Skips a frame while an earlier one is still being handled.
                if (isIng == 0) {
                    isIng = 1;
                    eyeSatate.reSet();
                    long faceTest_times = System.currentTimeMillis();

                    // The face count alone chooses the branch below: none, several, or exactly
                    // one.
                    int num = faceUtil.faceDetect(bitmap, 80);
                    Log.i("faceDetect--times",""+(System.currentTimeMillis()-faceTest_times));
                    Log.i("alltimes",""+(System.currentTimeMillis()-times));

                    n++;

                    // With no face the preview keeps running. Once more than 200 frames have been
                    // handled, a no-face frame unlocks the buttons so the user can retry or leave.
                    if (num < 1) {
                        if (n > 200){
                            setEnabledButtons(true);
                        }
                        ((TextView) findViewById(R.id.its)).setText("请面对相机");
                    } else if (num > 1) {
                        ((TextView) findViewById(R.id.its)).setText("检测到多张人脸，请确保只有一个人");
                    } else if (num == 1) {
                        ((TextView) findViewById(R.id.its)).setText("认证中...");

                        Log.i( "识别中...alltimes",""+(System.currentTimeMillis()-times));

                            // Encoded before the preview stops and before bitmap.recycle below, so
                            // this Base64 copy stays usable for display and upload.
                            imgBase64 = ImageUtil.Bitmap2StrByBase64(bitmap);
                            // Stopped as soon as one face is found, so no further frames start a
                            // check.
                            cameraModel.stopPreView();

                            if (identifyType.equals("0")){
                                //本地比对方法
                                curFaceFeature = faceUtil.getFeature(bitmap, null);
                                // Scores 0 when either side has no feature, for example no
                                // template or no feature found in the frame. Otherwise the first
                                // template feature is compared with the first frame feature.
                                float score = (preFaceFeature == null || preFaceFeature.isEmpty() || curFaceFeature == null || curFaceFeature.isEmpty())
                                        ? 0f : faceUtil.CalcSimilarity(preFaceFeature.get(0), curFaceFeature.get(0));
                                Log.i("alltimes", "检测到人脸相似度:" + score);

                                // Strictly above 0.65 passes: 0.72 succeeds, while exactly 0.65
                                // fails.
                                if(score > 0.65f){
                                    isSuccess = true;
                                    ((TextView) findViewById(R.id.its)).setText("认证成功");
                                    setEnabledButtons(true);

                                    resultImg.setImageBitmap(stringtoBitmap(imgBase64));
                                    resultState.setText("抓拍照片");
                                    simValue.setText("相似度："+score);
                                }else {
                                    isSuccess = false;
                                    ((TextView) findViewById(R.id.its)).setText("认证失败，请重新认证！");
                                    setEnabledButtons(true);

                                    resultImg.setImageBitmap(stringtoBitmap(imgBase64));
                                    resultState.setText("抓拍照片");
                                    simValue.setText("相似度："+score);
                                }
                            }else {
                                //云端接口方法
                                renz(imgBase64);
                            }

                    }


                    // Cleared after the frame is handled so the next frame can be processed.
                    isIng = 0;
                    // The frame is recycled here, so anything still needed from it must be taken
                    // before this line, as imgBase64 is.
                    bitmap.recycle();
                } else {
                    Log.i(TAG, "faceEyeStateDetector ing ...");
                }
            }
        });
    }

    /**
     * Sends name, idCard, the image and isAgent=1 as JSON to BaseUrl's face authentication path
     * with token as a header. The result reaches MainHandler as 1003 when code is 0 and result is
     * "1", 1004 for any other reply or unparsable body, and 1000 carrying the exception message on
     * a network failure.
     */
    private void renz(String img) {
        String str = img.replaceAll("\\n","");
        if(str != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name",name);
            jsonObject.put("idCard",idCard);
            jsonObject.put("alivePics",str);
            jsonObject.put("isAgent",1);

            MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

            // BASIC level logs only the request and response lines, not the bodies.
            HttpLoggingInterceptor mLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.d("HttpLogInfo", message);
                }
            });
            mLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // A new client is built for each request.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(mLoggingInterceptor)
                    .build();
            RequestBody body = RequestBody.create(JSON,jsonObject.toJSONString());
            Request requestBeen = new Request.Builder()
                    .url(BaseUrl + "/api/outPatientAutLog/faceAuthentication")//请求的url
                    .addHeader("token", token)
                    .post(body)
                    .build();
            //创建/Call
            Call call = client.newCall(requestBeen);
            //加入队列 异步操作
            call.enqueue(new Callback() {
                //请求错误回调方法
                @Override
                public void onFailure(Call call, IOException e) {

                    // Callbacks run off the main thread, so the outcome goes through mMainHandler
                    // to reach the views.
                    Message message = mMainHandler.obtainMessage();
                    message.what=1000;
                    message.obj=e.getMessage();
                    message.sendToTarget();
                    Log.i(TAG, "onFailure: "+e.getMessage());
                    System.out.println("------------------" + e.getMessage() + "------------------");
                }

                //响应成功回调方法
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once as a string and must hold an int "code" and, on
                    // success, a string "result".
                    String responseStr = response.body().string();
                    Log.i(TAG, "call:------------- "+ responseStr);
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(responseStr);
                        int errorcode = obj.getInt("code");
                        if (errorcode == 0) {
                            if ("1".equals(obj.getString("result"))) {
                                Message message = mMainHandler.obtainMessage();
                                message.what=1003;
                                // The sent image travels with the message so the handler can show
                                // the captured photo.
                                message.obj=str;
                                message.sendToTarget();
                            }else {
                                Message message = mMainHandler.obtainMessage();
                                message.what=1004;
                                message.obj=str;
                                message.sendToTarget();
                            }
                        }else {
                            Message message = mMainHandler.obtainMessage();
                            message.what=1004;
                            message.obj=str;
                            message.sendToTarget();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "onResponse: " + e.getMessage());
                        Message message = mMainHandler.obtainMessage();
                        message.what=1004;
                        message.obj=str;
                        message.sendToTarget();
                    }

                }

            });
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
     * 判断用户是否授权
     */
    private boolean isPermissionGranted(String permiss) {
        return ContextCompat.checkSelfPermission(this, permiss) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 动态权限申请
     */
    private void RequestReadPermission() {
        // 存储权限
        if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Each missing permission is requested on its own, with its own request code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_SDCARD_PERMISSIONS);
        }
        // 相机权限
        if (!isPermissionGranted(Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSIONS);
        }
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request code is handled. init runs when that permission is granted;
        // otherwise a toast asks for it.
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init(sf.getHolder());
            } else {
                Toast.makeText(this, "请授予摄像头访问权限！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    private void showToast(String tx) {
        Toast.makeText(this, tx, Toast.LENGTH_SHORT).show();
    }

    //base64转图片
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string);
            // Returns null when decoding throws, since the exception is caught and printed, and
            // also when the bytes do not form an image.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Applies a check result to the views on the main thread. The message code picks the case, and
     * obj carries either an error text or the sent image.
     */
    private class MainHandler extends Handler {

        String ret = "";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    setEnabledButtons(true);
                    ret = msg.obj + "";
                    // The failure text is tried as JSON. Its "message" field is shown when it
                    // parses; otherwise a general error or timeout text appears.
                    Map map = GsonUtil.gsonToMaps(ret);
                    if (map != null) {
                        ((TextView) findViewById(R.id.its)).setText(map.get("message") + "");
                    } else {
                        ((TextView) findViewById(R.id.its)).setText("异常或超时");
                    }
                    break;
                case 1001:

                    setEnabledButtons(true);
                    ret = msg.obj + "";
                    break;
                case 1002:
                    setEnabledButtons(true);
                    ret = msg.obj+"";
                    // Expects a JSON reply whose "data" object holds comma-separated "idCards" and
                    // "similarity" lists. An empty idCards shows a no-match prompt.
                    Map map2 = GsonUtil.gsonToMaps(ret);
                    map2 = (Map) map2.get("data");
                    String names = (String)map2.get("idCards");
                    String sims = (String)map2.get("similarity");
                    if (TextUtils.isEmpty(names)){
                        ((TextView)findViewById(R.id.its)).setText("无匹配，请调整姿势重新识别");
                    }else {
                        // Only the first entry of each list is shown. The first similarity value
                        // goes through StringUtil.stringPreserve with 2 and true before display.
                        String sim = sims.split(",")[0];
                        sim = StringUtil.stringPreserve(sim, 2, true);
                        String  nameSim = "ID:"+names.split(",")[0]+"  相似度:"+sim;
                        Log.i("startActivity--alltimes",""+(System.currentTimeMillis()-times));
                        ((TextView)findViewById(R.id.its)).setText("识别图像："+names.split(",")[0]);
                        ((TextView)findViewById(R.id.its)).setText("认证成功");
                        setEnabledButtons(true);

                        resultImg.setImageBitmap(stringtoBitmap(imgBase64));
                        resultState.setText("认证成功");
                        simValue.setText("相似度："+sim);
                    }
                    break;
                case 1003:
                    setEnabledButtons(true);
                    // Setting isSuccess here makes the return button report RESULT_OK.
                    isSuccess = true;
                    ((TextView) findViewById(R.id.its)).setText("认证成功");
                    nameTV.setText(name);
                    idTV.setText(idCard);
                    resultImg.setImageBitmap(stringtoBitmap(msg.obj.toString()));
                    resultState.setText("抓拍照片");
                    break;
                case 1004:
                    setEnabledButtons(true);
                    // Cleared so the return button reports CODE_IDENTIFY_FAIL.
                    isSuccess = false;
                    ((TextView) findViewById(R.id.its)).setText("认证失败");
                    resultImg.setImageBitmap(stringtoBitmap(msg.obj.toString()));
                    resultState.setText("抓拍照片");
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
