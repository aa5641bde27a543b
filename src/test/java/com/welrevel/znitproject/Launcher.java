package com.welrevel.znitproject;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.idcardread.t100_idcard_reader.IdCardReader;
import com.jaydenxiao.common.commonutils.SPUtils;
import com.welrevel.seetaface.util.CameraModel;
import com.welrevel.stubserver.Server;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.webservice.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a phone, under Robolectric: creates App, opens the launcher activity, then
 * carries out the actions of the file named by -Dactions (one a line), following the activities
 * and dialogs the app opens, and prints each screen (PNG under target/screens).
 * Actions: tap ID|TEXT[#N], type ID TEXT, back, wait [MS], start CLASS [KEY=VALUE|KEY=int:N ...], attach H1|H1C,
 * present finger [FILE], place card FILE, show face FILE,
 * take photo FILE, record video FILE, network off|on, alarm.
 * Run: mvn -q test -pl app -am -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dactions=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /** Open activities, the top last, each with the request code it was started for (-1: none). */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private int screens;
    /** What the camera sees (show face FILE). */
    private Bitmap scene;

    { // the phone's speaker: every sound the app loads can be played
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The stand-in server, on a free localhost port (-Dseed names another seed file). */
    public static Server server;

    /** Starts the stand-in server once (listening again if an earlier test left the network off) and points the
     * app's serverip setting at it, as a user's set-up would. */
    public static void connectServer() throws IOException {
        if (server == null) {
            String seed = System.getProperty("seed", "");
            server = Server.start(0, seed.isEmpty() ? null : Paths.get(seed));
        } else server.listen();
        SPUtils.setSharedStringData(RuntimeEnvironment.getApplication(), "serverip", "127.0.0.1:" + server.getPort());
        WebService.setServerIP(Util.getServerIp());
    }

    @Test
    public void run() throws Exception {
        connectServer();
        start(launcherIntent(), -1);
        show("start");
        String file = System.getProperty("actions", "");
        if (file.isEmpty()) return;
        for (String line : Files.readAllLines(Paths.get(file))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            act(line.trim());
            show(line.trim());
        }
    }

    /** USB vendor and product ids of the finger-vein readers. */
    public static final int[] H1 = {1188, 91}, H1C = {11756, 1};

    /** Plugs in, with permission, the USB device of these ids (one interface, bulk OUT and IN), in place of the last one. */
    public static UsbDevice attach(int... ids) {
        UsbInterface intf = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        intf.setEndpoints(new Parcelable[]{new UsbEndpoint(UsbConstants.USB_DIR_OUT | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0x80, 50);
        config.setInterfaces(new Parcelable[]{intf});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", ids[0], ids[1], 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[]{config}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return null;
                    }
                });
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Puts the finger of this PGM image on the vein reader; null takes it away. */
    public static void present(String file) {
        if (file == null) System.clearProperty("vein.finger");
        else System.setProperty("vein.finger", Paths.get(file).toAbsolutePath().toString());
    }

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        return intent.setClassName(info.packageName, info.name);
    }

    private static String[] permissions() {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    public void act(String line) throws Exception {
        String[] w = line.split(" ", 3);
        shadowOf(Looper.getMainLooper()).idle(); // the screen shows what the app last opened, as the user sees it
        switch (w[0]) {
            case "tap": { // a touch goes to the nearest clickable view, or to the list row it is in, as on a screen
                View v = find(line.substring(4));
                while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
                if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int row = list.getPositionForView(v);
                    list.performItemClick(v, row, list.getItemIdAtPosition(row));
                } else v.performClick();
                break;
            }
            case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "back": { // the back key, to the top window (a popup, a dialog, else the top activity)
                List<View> windows = windows();
                for (int a : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) windows.get(windows.size() - 1).dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "wait": waitFor(w.length > 1 ? Long.parseLong(w[1]) : 2000); break;
            case "start": {
                Intent intent = new Intent().setClassName(top(), w[1]);
                for (String extra : w.length > 2 ? w[2].split(" ") : new String[0]) {
                    String[] kv = extra.split("=", 2);
                    if (kv[1].startsWith("int:")) intent.putExtra(kv[0], Integer.parseInt(kv[1].substring(4)));
                    else intent.putExtra(kv[0], kv[1]);
                }
                start(intent, -1);
                break;
            }
            case "attach": attach(w[1].equals("H1") ? H1 : H1C); break;
            case "present": present(w.length > 2 ? w[2] : null); break;
            case "place": { // place card FILE: the ID card (properties file) laid on whichever reader is open
                System.setProperty("idcard.file", Paths.get(w[2]).toAbsolutePath().toString());
                IdCardReader.placeCard();
                java.util.Properties card = new java.util.Properties();
                try (java.io.Reader in = Files.newBufferedReader(Paths.get(w[2]))) {
                    card.load(in);
                }
                com.brilavex.readcard.IdCardReader.placeCard(new com.brilavex.readcard.IdCardReader.CardInfo(card.getProperty("name")));
                break;
            }
            case "show": // show face FILE: the picture the camera sees from now on
                byte[] image = Files.readAllBytes(Paths.get(w[2]));
                scene = BitmapFactory.decodeByteArray(image, 0, image.length);
                break;
            case "take": takePhoto(w[2]); break;
            case "pick": // pick photo FILE: the gallery answers the app's pending ACTION_PICK with that picture
                shadowOf(pickBy).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File(w[2]))));
                pick = null;
                break;
            case "record": com.cjt2325.cameralibrary.JCameraView.record(new java.io.File(w[2])); break; // a shown camera view's recording
            case "network": // network off|on: the phone's connection, as the app's connectivity checks see it
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo())
                        .setConnectionStatus(w[1].equals("on") ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
                if (server != null) { // off, the stand-in server stops listening; on, it listens on the same port with the same data
                    if (w[1].equals("on")) server.listen();
                    else server.stop();
                }
                break;
            case "alarm": { // the phone's clock reaches the next alarm the app set, and it goes off
                ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
                ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
                if (alarm == null) throw new IllegalStateException("no alarm set");
                long now = alarm.type <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
                ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, alarm.triggerAtTime - now)));
                alarms.fireAlarm(alarm);
                break;
            }
            default: throw new IllegalArgumentException("unknown action: " + line);
        }
        follow();
    }

    /** The app's last camera request (ACTION_IMAGE_CAPTURE), not yet answered, and the activity that made it. */
    private ShadowActivity.IntentForResult capture;
    private Activity captureBy;
    /** The app's last gallery request (ACTION_PICK), not yet answered, and the activity that made it. */
    private ShadowActivity.IntentForResult pick;
    private Activity pickBy;

    { // the phone's storage is mounted; its directories are new for each test, so FileProvider's cached roots go, and Glide
        // (with its disk cache in the cache directory) starts again
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ((java.util.Map<?, ?>) field(android.support.v4.content.FileProvider.class, "sCache", null)).clear();
        com.bumptech.glide.Glide.tearDown();
    }

    /** The host's camera app: the image file goes to the pending capture request's EXTRA_OUTPUT with RESULT_OK, else to a shown JCameraView. */
    private void takePhoto(String file) throws IOException {
        if (capture != null && captureBy == top()) {
            try (java.io.OutputStream out = captureBy.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
                Files.copy(Paths.get(file), out);
            }
            shadowOf(captureBy).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
            capture = null;
        } else com.cjt2325.cameralibrary.JCameraView.takePhoto(android.graphics.BitmapFactory.decodeFile(file));
    }

    /** Lets the main looper (its clock too) and background work run for about ms milliseconds, following the app's
     * activities as it goes; an open camera previews the scene. */
    public void waitFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            for (View window : windows()) window.draw(new android.graphics.Picture().beginRecording(window.getWidth(), window.getHeight())); // a frame: scrolls move on
            Object model = field(CameraModel.class, "current", null);
            Camera camera = model == null ? null : (Camera) field(CameraModel.class, "camera", model);
            if (scene != null && camera != null && shadowOf(camera).isPreviewing()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                shadowOf(camera).invokePreviewCallback(nv21(scene, size.width, size.height));
            }
            Thread.sleep(50);
        }
        follow();
    }

    private static Object field(Class<?> cls, String name, Object of) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A preview frame (NV21, full-range YUV) of the picture scaled to w x h. */
    private static byte[] nv21(Bitmap picture, int w, int h) {
        int[] px = new int[w * h];
        Bitmap.createScaledBitmap(picture, w, h, true).getPixels(px, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            int r = (px[i] >> 16) & 0xff, g = (px[i] >> 8) & 0xff, b = px[i] & 0xff, x = i % w, y = i / w;
            out[i] = (byte) (0.299f * r + 0.587f * g + 0.114f * b);
            if (x % 2 == 0 && y % 2 == 0) {
                int uv = w * h + y / 2 * w + x;
                out[uv] = (byte) (0.5f * r - 0.418688f * g - 0.081312f * b + 128);
                out[uv + 1] = (byte) (-0.168736f * r - 0.331264f * g + 0.5f * b + 128);
            }
        }
        return out;
    }

    /** Opens what the app started, and closes finished activities, handing results back. */
    public void follow() {
        shadowOf(Looper.getMainLooper()).idle();
        while (!stack.isEmpty()) {
            if (top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int request = requestCodes.remove(requestCodes.size() - 1);
                android.os.IBinder[] tokens = {done.get().getWindow().getDecorView().getWindowToken(), done.get().getActivityToken()};
                done.pause().stop().destroy();
                for (android.os.IBinder token : tokens) { // the system closes the windows it left open
                    if (token != null) WindowManagerGlobal.getInstance().closeAll(token, done.get().getClass().getName(), "Activity");
                }
                if (stack.isEmpty()) return;
                if (request >= 0) {
                    shadowOf(top()).receiveResult(new Intent().setClass(top(), done.get().getClass()),
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                stack.get(stack.size() - 1).resume();
                continue;
            }
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next == null) return;
            if (next.intent.getComponent() == null) { // another app's activity (camera, gallery, ...)
                if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) { capture = next; captureBy = top(); }
                if (Intent.ACTION_PICK.equals(next.intent.getAction())) { pick = next; pickBy = top(); }
                continue;
            }
            start(next.intent, next.requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    public void start(Intent intent, int requestCode) {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        else shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions()); // the user allowed them
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows on screen, the top last: the top activity's and those opened above it (dialogs, popups). */
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root == top().getWindow().getDecorView()) windows.clear();
            windows.add(root);
        }
        return windows;
    }

    /** A view shown on screen, by id name or by shown text (KEY#N: the Nth such view), searched top window first. */
    public View find(String key) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(key);
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 1;
        List<View> found = new ArrayList<>(), windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) find(windows.get(i), nth.matches() ? nth.group(1) : key, found);
        if (found.size() < n) throw new IllegalArgumentException("no view " + key + " on " + top().getClass().getName());
        return found.get(n - 1);
    }

    private void find(View v, String key, List<View> found) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return; // hidden, or off screen
        boolean named = false;
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                named = key.equals(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id with no name
            }
        }
        if (named || v instanceof TextView && key.contentEquals(((TextView) v).getText())) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), key, found);
        }
    }

    /** Prints what the screen shows and saves it as a PNG. */
    public String show(String step) throws Exception {
        StringBuilder out = new StringBuilder("== " + step + "\nactivity: " + top().getClass().getName() + "\n");
        List<View> windows = windows();
        for (View window : windows) {
            if (window != top().getWindow().getDecorView()) out.append("window:\n");
            texts(window, out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        System.out.print(out);
        View root = windows.get(windows.size() - 1); // the top window, as printed last
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Files.createDirectories(Paths.get("target/screens"));
        try (FileOutputStream png = new FileOutputStream(String.format("target/screens/%02d.png", screens++))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (text.length() > 0) out.append("  ").append(v instanceof EditText ? "[" + text + "]" : text).append('\n');
            else if (hint != null) out.append("  [").append(hint).append("]\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
