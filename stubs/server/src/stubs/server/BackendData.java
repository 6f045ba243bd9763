/*
 * Stand-in for the tracking back-end that the app talks to: the in-memory data it serves,
 * seeded from a JSON file.
 */
package stubs.server;

import com.android.tcd.galbs.entity.Pupil;
import com.android.tcd.galbs.entity.PupilInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's data. Seed file:
 * <pre>
 * {"om": {"host": "127.0.0.1", "port": "1502"},
 *  "accounts": [{"phone": "..", "password": "..",
 *                "track": [{"lat": "22.54", "lon": "113.95", "createTime": ".."}]}],
 *  "guardians": [{"imsi": "..", "wards": [{"phone": "..", "nickName": "..", "avatorUrl": "", "isCurrent": 1}]}]}
 * </pre>
 * An account is a ward number whose tracking is open. createTime is "yyyy-MM-dd HH:mm:ss", or
 * relative to the load time: "-30m" is 30 minutes before it, "-1d 10:00:00" is yesterday at
 * 10:00 ("0d" today).
 */
public class BackendData {

    static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern MINUTES = Pattern.compile("(-?\\d+)m");
    private static final Pattern DAY_TIME = Pattern.compile("(-?\\d+)d (\\d{2}):(\\d{2}):(\\d{2})");

    /** A track point; createTime is always absolute once loaded. */
    static final class Point {
        String lat;
        String lon;
        String createTime;
        transient long time;
    }

    static final class Account {
        String phone;
        String password;
        List<Point> track = new ArrayList<>();
    }

    static final class Guardian {
        String imsi;
        List<PupilInfo> wards = new ArrayList<>();
    }

    /** The seed file's shape. */
    private static final class Seed {
        Map<String, String> om = new HashMap<>();
        List<Account> accounts = new ArrayList<>();
        List<Guardian> guardians = new ArrayList<>();
    }

    private final Map<String, String> om;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, List<PupilInfo>> wardsByImsi = new HashMap<>();
    /** sn -> {imsi, phone} of the ward whose head image it stands for. */
    private final Map<String, String[]> sns = new HashMap<>();
    /** Head images by ward phone and by sn. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> uploadsBySn = new HashMap<>();
    private final List<JsonObject> errorLogs = new ArrayList<>();
    private final List<Integer> errorLogBatchSizes = new ArrayList<>();

    private BackendData(Seed seed) throws ParseException {
        om = seed.om;
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
        for (Account a : seed.accounts) {
            for (Point p : a.track) {
                p.time = resolve(p.createTime, now, format);
                p.createTime = format.format(p.time);
            }
            accounts.put(a.phone, a);
        }
        for (Guardian g : seed.guardians) {
            wardsByImsi.put(g.imsi, g.wards);
        }
    }

    static BackendData load(Path file) throws IOException, ParseException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new BackendData(new Gson().fromJson(r, Seed.class));
        }
    }

    private static long resolve(String text, long now, SimpleDateFormat format) throws ParseException {
        Matcher m = MINUTES.matcher(text);
        if (m.matches()) {
            return now + Long.parseLong(m.group(1)) * 60_000L;
        }
        m = DAY_TIME.matcher(text);
        if (m.matches()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
            c.set(Calendar.SECOND, Integer.parseInt(m.group(4)));
            c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis();
        }
        return format.parse(text).getTime();
    }

    /** 1 on a match, -100102 for a wrong password, -100101 for an unknown user. */
    synchronized int login(String user, String password) {
        Account a = accounts.get(user);
        if (a == null) {
            return -100101;
        }
        return a.password.equals(password) ? 1 : -100102;
    }

    /** The user's points with from <= time <= to, oldest first; null for an unknown user. */
    synchronized List<Point> track(String user, long from, long to) {
        Account a = accounts.get(user);
        if (a == null) {
            return null;
        }
        List<Point> points = new ArrayList<>();
        for (Point p : a.track) {
            if (p.time >= from && p.time <= to) {
                points.add(p);
            }
        }
        points.sort((p1, p2) -> Long.compare(p1.time, p2.time));
        return points;
    }

    synchronized List<PupilInfo> wards(String imsi) {
        return new ArrayList<>(wardsByImsi.getOrDefault(imsi, new ArrayList<>()));
    }

    /**
     * Type 1 adds the numbers (all must have an account, else -100201 and nothing changes), and
     * the one flagged IsCurrent "1" becomes the current ward. Type 2 removes them. Other types: -1.
     */
    synchronized int setPupils(String imsi, int type, Pupil[] pupils) {
        List<PupilInfo> wards = wardsByImsi.computeIfAbsent(imsi, k -> new ArrayList<>());
        if (type == 2) {
            for (Pupil p : pupils) {
                wards.removeIf(w -> w.getPhone().equals(p.getPhone()));
            }
            return 1;
        }
        if (type != 1) {
            return -1;
        }
        for (Pupil p : pupils) {
            if (!accounts.containsKey(p.getPhone())) {
                return -100201;
            }
        }
        for (Pupil p : pupils) {
            PupilInfo ward = find(wards, p.getPhone());
            if (ward == null) {
                ward = new PupilInfo(p.getPhone(), "", "", 0);
                wards.add(ward);
            }
            if ("1".equals(p.getIsCurrent())) {
                for (PupilInfo w : wards) {
                    w.setIsCurrent(w == ward ? 1 : 0);
                }
            }
        }
        return 1;
    }

    /** 1 when the phone is one of the guardian's wards, else -2. */
    synchronized int setNickname(String imsi, String phone, String nickname) {
        PupilInfo ward = find(wardsByImsi.get(imsi), phone);
        if (ward == null) {
            return -2;
        }
        ward.setNickName(nickname);
        return 1;
    }

    /** A new sn for the guardian's ward, or null when the phone is not one of its wards. */
    synchronized String newSn(String imsi, String phone) {
        if (find(wardsByImsi.get(imsi), phone) == null) {
            return null;
        }
        String sn = UUID.randomUUID().toString().replace("-", "");
        sns.put(sn, new String[] {imsi, phone});
        return sn;
    }

    /** Stores the file of sn's ward and sets its head image URL; false for an unknown sn. */
    synchronized boolean storeUpload(String sn, byte[] file, String url) {
        String[] owner = sns.get(sn);
        PupilInfo ward = owner == null ? null : find(wardsByImsi.get(owner[0]), owner[1]);
        if (ward == null) {
            return false;
        }
        uploads.put(owner[1], file);
        uploadsBySn.put(sn, file);
        ward.setAvatorUrl(url);
        return true;
    }

    /** The file stored under sn, or null. */
    synchronized byte[] uploadBySn(String sn) {
        return uploadsBySn.get(sn);
    }

    synchronized void addErrorLogs(JsonElement logs) {
        errorLogBatchSizes.add(logs.getAsJsonArray().size());
        for (JsonElement log : logs.getAsJsonArray()) {
            errorLogs.add(log.getAsJsonObject());
        }
    }

    String omHost() {
        return om.get("host");
    }

    String omPort() {
        return om.get("port");
    }

    private static PupilInfo find(List<PupilInfo> wards, String phone) {
        if (wards != null) {
            for (PupilInfo w : wards) {
                if (w.getPhone().equals(phone)) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The error logs received so far (both error-log URLs), oldest first. */
    public synchronized List<JsonObject> getErrorLogs() {
        return new ArrayList<>(errorLogs);
    }

    /** How many logs each error-log request carried, in the order received. */
    public synchronized List<Integer> getErrorLogBatchSizes() {
        return new ArrayList<>(errorLogBatchSizes);
    }

    /** The phones of the guardian's wards, in the order they were added. */
    public synchronized List<String> getWardPhones(String imsi) {
        List<String> phones = new ArrayList<>();
        for (PupilInfo w : wards(imsi)) {
            phones.add(w.getPhone());
        }
        return phones;
    }

    /** The guardian's ward, or null; its nickname, head image URL and current flag as stored. */
    public synchronized PupilInfo getWard(String imsi, String phone) {
        return find(wardsByImsi.get(imsi), phone);
    }

    /** The head image last uploaded for the ward phone, or null. */
    public synchronized byte[] getUploadedFile(String phone) {
        return uploads.get(phone);
    }
}
