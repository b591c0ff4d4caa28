/*
 * STAND-IN: the file-share part of the native IM engine (com.huawei.sci), a device library that
 * is not rebuilt. No network: a file sent (1-1, group or mass) is accepted (0), gets a share id,
 * and reports accepted, progress (half, then all of its size) and sent through the SciShareCb
 * dispatch on the main looper, then a delivery report through SciImCb (as SciIm does for texts).
 * A test raises an incoming file with raiseIncomingFile (the file is read from a local path, as if
 * it came over the network); accepting or downloading it copies it to the path the app gives and
 * reports progress and completion. Location files are small JSON files.
 */
package com.huawei.sci;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SciShare {

    /** The share type of a plain file as the engine reports it. */
    public static final int SHARE_TYPE_FILE = 1;

    /** An incoming file the engine holds until the app accepts, rejects or downloads it. */
    static class Incoming {
        long id;
        String sourcePath;
        long size;
        String globalTransId;
    }

    private static final AtomicLong nextId = new AtomicLong(9000);
    private static final Map<Long, Incoming> incoming = new ConcurrentHashMap<Long, Incoming>();

    public static String genGlobalTransferId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Whether preview icons travel with files (setting 19). */
    public static boolean isSupIcon() {
        return SciIm.cfgBool(SciIm.CFG_SHARE_IS_SUP_ICON, false);
    }

    // ---- sending ----

    public static int sendFile(String number, long cookie, String file, int duration,
            String globalTransId, long[] shareIds, String previewFile, boolean isResend,
            int shareType, String convId, String contId, String replyToContId, int serviceKind) {
        return send(cookie, file, globalTransId, shareIds, SciCfg.adjustNumberToUriX(number));
    }

    public static int sendGrpFile(long cookie, String globalGrpId, String chatUri, String subject,
            long partpLstId, String file, int duration, String globalTransId, long[] shareIds,
            String previewFile, boolean isResend, int shareType, String convId, String contId,
            String replyToContId) {
        return send(cookie, file, globalTransId, shareIds, null);
    }

    public static int sendFileForMass(String asUri, long cookie, long partpLstId, String file,
            int duration, String globalTransId, long[] shareIds, String previewFile,
            boolean isResend, int shareType, String convId, String contId, String replyToContId) {
        return send(cookie, file, globalTransId, shareIds, null);
    }

    /** A file offered by message (the offer went with SciIm.imSendFileMsgExt). */
    public static int sendFileMXExt(String myUserName, String peerUri, long cookie,
            String globalMsgId, String filePath, String r1, String r2, String r3, String r4,
            String r5, String fileId) {
        return send(cookie, filePath, null, null, null);
    }

    private static int send(final long cookie, String file, String globalTransId,
            long[] shareIds, final String peerUri) {
        final long id = nextId.incrementAndGet();
        if (shareIds != null && shareIds.length > 0) {
            shareIds[0] = id;
        }
        final boolean ok = SciIm.accepting && file != null && new File(file).isFile();
        final long size = ok ? new File(file).length() : 0;
        final String gMsgId = SciIm.imGenerateGlobalMsgId();
        final String gTransId = globalTransId;
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                if (!ok) {
                    SciShareCb.sciShareCbSetSendFailed(id, cookie, 1);
                    return;
                }
                SciShareCb.sciShareCbSetAccepted(id, cookie, gMsgId, gTransId);
                SciShareCb.sciShareCbSetSending(id, cookie, size / 2, size);
                SciShareCb.sciShareCbSetSending(id, cookie, size, size);
                SciShareCb.sciShareCbSetSendOk(id, cookie);
                if (peerUri != null) {
                    SciImCb.sciImCbDeliverOk(peerUri, gMsgId);
                }
            }
        }, 0);
        return 0;
    }

    // ---- receiving ----

    /** Accepts an incoming file into fullFilename; progress and completion are reported. */
    public static int accept(long shareId, long cookie, String fullFilename) {
        Incoming in = incoming.remove(shareId);
        if (in == null) {
            return 1;
        }
        receive(in, cookie, fullFilename);
        return 0;
    }

    public static int reject(long shareId) {
        return incoming.remove(shareId) == null ? 1 : 0;
    }

    public static int cancel(long shareId) {
        incoming.remove(shareId);
        return 0;
    }

    /** Fetches an incoming file by its global transfer id into file. */
    public static int downloadFile(String contact, long cookie, String globalGrpId, String file,
            long fileSize, long timeLen, String globalTransId, long shareType, int transferType,
            long[] shareIds, String convId, String contId, String fileHash) {
        Incoming in = null;
        for (Incoming i : incoming.values()) {
            if (globalTransId != null && globalTransId.equals(i.globalTransId)) {
                in = i;
                break;
            }
        }
        if (in == null) {
            return 1;
        }
        incoming.remove(in.id);
        if (shareIds != null && shareIds.length > 0) {
            shareIds[0] = in.id;
        }
        receive(in, cookie, file);
        return 0;
    }

    private static void receive(final Incoming in, final long cookie, final String target) {
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                if (!copy(in.sourcePath, target)) {
                    SciShareCb.sciShareCbSetRecvFailed(in.id, cookie, 1);
                    return;
                }
                SciShareCb.sciShareCbSetRecving(in.id, cookie, in.size / 2, in.size);
                SciShareCb.sciShareCbSetRecving(in.id, cookie, in.size, in.size);
                SciShareCb.sciShareCbSetRecvOk(in.id, cookie);
            }
        }, 0);
    }

    /** No preview icon comes with an incoming file here: nothing is written (1). */
    public static int saveIconFile(long shareId, String path) {
        return 1;
    }

    /** The hash the peer sent with a file's preview: here the global transfer id. */
    public static String getFileHash(long shareId) {
        Incoming in = incoming.get(shareId);
        return in == null ? null : in.globalTransId;
    }

    /** The SIP instance an incoming file came from (one instance per peer here). */
    public static String getSipInstance(long shareId) {
        return incoming.containsKey(shareId) ? "sip.instance.1" : null;
    }

    // ---- location files ----

    /** Writes a location (text and coordinates) to file. */
    public static int saveRcsLocFile(String body, String longitude, String latitude,
            String accuracy, String file, String fileId) {
        if (file == null) {
            return 1;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("body", body == null ? "" : body);
            json.put("longitude", longitude == null ? "" : longitude);
            json.put("latitude", latitude == null ? "" : latitude);
            json.put("accuracy", accuracy == null ? "0" : accuracy);
            File f = new File(file);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(f);
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return 0;
        } catch (JSONException e) {
            return 1;
        } catch (IOException e) {
            return 1;
        }
    }

    /** Reads a location file written by saveRcsLocFile into the four one-element arrays. */
    public static int readRcsLocFile(String[] body, String[] longitude, String[] latitude,
            String[] accuracy, String file) {
        try {
            File f = new File(file);
            byte[] data = new byte[(int) f.length()];
            InputStream in = new FileInputStream(f);
            try {
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            } finally {
                in.close();
            }
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            body[0] = json.optString("body", "");
            longitude[0] = json.optString("longitude", "");
            latitude[0] = json.optString("latitude", "");
            accuracy[0] = json.optString("accuracy", "0");
            return 0;
        } catch (IOException e) {
            return 1;
        } catch (JSONException e) {
            return 1;
        }
    }

    // ---- what the network brings (tests) ----

    /**
     * A file from fromUri arrives (shareType: e.g. SHARE_TYPE_FILE); the engine reads it from
     * sourcePath when the app accepts it. Returns the share id.
     */
    public static long raiseIncomingFile(String fromUri, String name, String sourcePath,
            int shareType) {
        return raiseIncomingFile(fromUri, name, sourcePath, shareType, null);
    }

    /** The same, for the file of a file message (its file id; see SciIm.imSendFileMsgExt). */
    static long raiseIncomingFile(String fromUri, String name, String sourcePath, int shareType,
            final String fileId) {
        final Incoming in = hold(sourcePath);
        final String uri = SciCfg.adjustNumberToUriX(fromUri);
        final String num = SciCfg.getUriUserPart(uri);
        final String n = name;
        final String fileName = new File(sourcePath).getName();
        final String gMsgId = SciIm.imGenerateGlobalMsgId();
        final String time = SciIm.now();
        final long type = shareType;
        final String me = SciIm.myUri();
        SciSys.post(new Runnable() {
            @Override
            public void run() {
                SciShareCb.sciShareCbSetRecvFile(me, in.id, n, uri, num, fileName, in.size,
                        gMsgId, time, in.globalTransId, 0, type, null, 0, 0, null, null, null,
                        true, fileId, 0);
            }
        }, 0);
        return in.id;
    }

    static void clear() {
        incoming.clear();
    }

    private static Incoming hold(String sourcePath) {
        Incoming in = new Incoming();
        in.id = nextId.incrementAndGet();
        in.sourcePath = sourcePath;
        in.size = new File(sourcePath).length();
        in.globalTransId = genGlobalTransferId();
        incoming.put(in.id, in);
        return in;
    }

    private static boolean copy(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File src = new File(from);
        File dst = new File(to);
        if (!src.isFile()) {
            return false;
        }
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        try {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
