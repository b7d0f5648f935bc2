// Stand-in for the iFlytek MSC SDK's face (ifr) and voice (ivp) verifier and its cloud: enrolled samples are kept in the app's files.
package com.iflytek.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.util.VerifierUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentityVerifier {

    private static final double ACCEPT = 0.9;
    private static final Pattern RGN = Pattern.compile("rgn\\s*=\\s*(\\d+)");

    private final File dir;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> writing = new HashMap<>();
    private final Map<String, byte[]> written = new HashMap<>();
    private final ByteArrayOutputStream enrolled = new ByteArrayOutputStream();
    private IdentityListener session;
    private int rgn;
    private int suc;

    /**
     * The verifier is ready as soon as it is built here, whereas the SDK creates its verifier
     * through createVerifier with an init listener.
     */
    public IdentityVerifier(Context context) {
        dir = new File(context.getFilesDir(), "identity_models");
        dir.mkdirs();
    }

    public void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
    }

    public synchronized void startWorking(final IdentityListener listener) {
        cancel();
        session = listener;
        rgn = 1;
        final Bundle bundle = new Bundle();
        bundle.putString(SpeechEvent.KEY_EVENT_SESSION_ID, UUID.randomUUID().toString());
        main.post(() -> listener.onEvent(SpeechEvent.EVENT_SESSION_ID, 0, 0, bundle));
    }

    public synchronized void writeData(String scene, String param, byte[] data, int offset, int length) {
        final IdentityListener listener = session;
        if (listener == null) {
            return;
        }
        Matcher m = RGN.matcher(param);
        if (m.find()) {
            rgn = Integer.parseInt(m.group(1));
        }
        if (!writing.containsKey(scene)) {
            writing.put(scene, new ByteArrayOutputStream());
        }
        writing.get(scene).write(data, offset, length);
        if ("ivp".equals(scene)) {
            double rms = rms(data, offset, length);
            final int volume = rms < 1 ? 0 : (int) (Math.log10(rms) * 6);
            main.post(() -> listener.onEvent(SpeechEvent.EVENT_VOLUME, volume, 0, null));
        }
    }

    /** Ends the input of a scene: an enrol round, or one part of a verification that answers once every scene ended. */
    public synchronized void stopWrite(String scene) {
        IdentityListener listener = session;
        if (listener == null) {
            return;
        }
        ByteArrayOutputStream out = writing.remove(scene);
        byte[] sample = out == null ? new byte[0] : out.toByteArray();
        try {
            if ("enroll".equals(params.get(SpeechConstant.MFV_SST))) {
                enroll(listener, scene, sample);
            } else {
                written.put(scene, sample);
                String[] scenes = String.valueOf(params.get(SpeechConstant.MFV_SCENES)).split("\\|");
                for (String s : scenes) {
                    if (!written.containsKey(s)) {
                        return;
                    }
                }
                verify(listener, scenes);
            }
        } catch (IOException | JSONException e) {
            end(listener, 10400);
        }
    }

    private void enroll(IdentityListener listener, String scene, byte[] sample) throws IOException, JSONException {
        if (features(scene, sample) == null) {
            end(listener, "ivp".equals(scene) ? 10118 : 11700);
            return;
        }
        enrolled.write(sample);
        suc++;
        boolean last = suc >= rgn;
        reply(listener, new JSONObject().put("ret", 0).put("suc", suc).put("rgn", rgn), last);
        if (last) {
            try (FileOutputStream os = new FileOutputStream(model(scene))) {
                enrolled.writeTo(os);
            }
            cancel();
        }
    }

    private void verify(IdentityListener listener, String[] scenes) throws IOException, JSONException {
        JSONArray results = new JSONArray();
        boolean accepted = true;
        for (String scene : scenes) {
            File model = model(scene);
            if (!model.exists()) {
                end(listener, 10116);
                return;
            }
            double[] now = features(scene, written.get(scene));
            if (now == null) {
                end(listener, "ivp".equals(scene) ? 10118 : 11700);
                return;
            }
            byte[] stored = new byte[(int) model.length()];
            try (RandomAccessFile f = new RandomAccessFile(model, "r")) {
                f.readFully(stored);
            }
            // The decision is made on the device, using a fixed 0.9 threshold on coarse features,
            // whereas the SDK takes its decision from its service.
            boolean ok = similarity(scene, now, features(scene, stored)) >= ACCEPT;
            accepted &= ok;
            results.put(new JSONObject().put("ssub", scene).put("decision", ok ? "accepted" : "rejected"));
        }
        cancel();
        String decision = accepted ? "accepted" : "rejected";
        reply(listener, new JSONObject().put("ret", 0).put("decision", decision)
                .put("task_result", new JSONObject().put("result", results)), true);
    }

    /** Commands on the stored model of the auth_id set before: query, delete, or download of enrol passwords. */
    public void execute(String scene, String cmd, String params, IdentityListener listener) {
        try {
            if ("download".equals(cmd)) {
                Matcher m = RGN.matcher(params);
                JSONArray pwd = new JSONArray();
                // Makes the passwords on the device, as many as the rgn= value in params, or one
                // if there is none. The SDK downloads them from its service instead.
                for (int i = m.find() ? Integer.parseInt(m.group(1)) : 1; i > 0; i--) {
                    pwd.put(VerifierUtil.generateNumberPassword(8));
                }
                reply(listener, new JSONObject().put("ret", 0).put("num_pwd", pwd), true);
                return;
            }
            File model = model(scene);
            if (!model.exists() || ("delete".equals(cmd) && !model.delete())) {
                fail(listener, 10116);
                return;
            }
            reply(listener, new JSONObject().put("ret", 0).put("result", true), true);
        } catch (JSONException e) {
            fail(listener, 10400);
        }
    }

    public synchronized void cancel() {
        session = null;
        writing.clear();
        written.clear();
        enrolled.reset();
        suc = 0;
    }

    public void destroy() {
        cancel();
    }

    private File model(String scene) {
        return new File(dir, params.get(SpeechConstant.AUTH_ID) + "_" + scene);
    }

    private void reply(final IdentityListener listener, JSONObject json, final boolean last) {
        final IdentityResult result = new IdentityResult(json.toString());
        main.post(() -> listener.onResult(result, last));
    }

    private void end(IdentityListener listener, int code) {
        cancel();
        fail(listener, code);
    }

    private void fail(final IdentityListener listener, int code) {
        final SpeechError error = new SpeechError(code);
        main.post(() -> listener.onError(error));
    }

    /**
     * A face: the colours of the picture shrunk to 8x8. A voice (16-bit PCM): how often the
     * 20 ms frames with sound cross zero, as a share per band. Null where there is no picture or no sound.
     */
    private static double[] features(String scene, byte[] sample) {
        if ("ifr".equals(scene)) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(sample, 0, sample.length);
            if (bitmap == null) {
                return null;
            }
            Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
            double[] colours = new double[192];
            for (int i = 0; i < 192; i++) {
                colours[i] = ((small.getPixel(i / 3 % 8, i / 24) >> (i % 3 * 8)) & 0xff) / 255.0;
            }
            return colours;
        }
        double[] bands = new double[16];
        int frames = 0;
        for (int start = 0; start + 640 <= sample.length; start += 640) {
            if (rms(sample, start, 640) < 64) {
                continue;
            }
            int crossings = 0;
            for (int i = start + 2; i < start + 640; i += 2) {
                if ((pcm(sample, i) >= 0) != (pcm(sample, i - 2) >= 0)) {
                    crossings++;
                }
            }
            bands[Math.min(15, crossings / 10)]++;
            frames++;
        }
        if (frames == 0) {
            return null;
        }
        for (int i = 0; i < 16; i++) {
            bands[i] /= frames;
        }
        return bands;
    }

    /** 1 for the same, falling with the mean difference (faces) or the share that differs (voices). */
    private static double similarity(String scene, double[] a, double[] b) {
        double diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff += Math.abs(a[i] - b[i]);
        }
        return 1 - ("ifr".equals(scene) ? diff / a.length : diff / 2);
    }

    private static short pcm(byte[] data, int i) {
        return (short) ((data[i] & 0xff) | (data[i + 1] << 8));
    }

    private static double rms(byte[] data, int offset, int length) {
        double sum = 0;
        for (int i = offset; i + 1 < offset + length; i += 2) {
            short s = pcm(data, i);
            sum += s * s;
        }
        return length < 2 ? 0 : Math.sqrt(sum / (length / 2));
    }
}
