// Stand-in for the app's own server: the state it keeps while it runs (part of AppServerStandIn).
// Users by phone number, their tokens and the SMS codes sent to them, VIP orders, and the work
// groups with what hangs on them. The routes read and change it under the server's lock; a test may
// read it (the code an SMS would carry) and set what only the real server's back office could
// (a user's VIP, who may use a team watermark).
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServerState {

    /** Seconds before the same number may be sent another code; wrong tries before a code is void. */
    static final int RESEND_SECONDS = 60;
    static final int MAX_WRONG_CODES = 5;

    public static final class User {
        public final String id;
        public String mobile;
        public String nickname;
        public String headimgurl = "";
        public boolean vip;
        public long vipExpireTime;
        /** How the team button opens the user's groups: 1 the one group, 2 the list of groups. */
        public int workGroupModel = 1;

        User(String id, String mobile, String nickname) {
            this.id = id;
            this.mobile = mobile;
            this.nickname = nickname;
        }
    }

    static final class SmsCode {
        final String code;
        final long sentAt;
        int wrongTries;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    static final class Order {
        final String orderNo;
        final String userId;
        final String goodsId;
        final int channel;
        int payStatus = 1; // unpaid: nothing here pays it

        Order(String orderNo, String userId, String goodsId, int channel) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.goodsId = goodsId;
            this.channel = channel;
        }
    }

    public static final class Group {
        public final String id;
        public String name;
        public String color = "#0093FF";
        public String industryCode = "";
        public int numberOfPeople;
        /** The number others join it by. */
        public final String inviteId;
        /** The members by user id, in the order they joined. */
        public final Map<String, Member> members = new LinkedHashMap<>();
        /** The photos synced to the group, in the order they came. */
        public final List<Photo> photos = new ArrayList<>();
        /** The team watermarks by id, as the app sent them (id, base_id, content, ...), with their update_time and version. */
        public final Map<String, com.google.gson.JsonObject> watermarks = new LinkedHashMap<>();
        /** The group's sites (its customers' places), by id. */
        public final Map<String, Site> sites = new LinkedHashMap<>();
        /** The group's notices, newest first. */
        public final List<Notice> notices = new ArrayList<>();
        /** The departments by id; "0" is the group itself, the root of the tree. */
        public final Map<String, Department> departments = new LinkedHashMap<>();
        /** The photo reminder its admin set (weekly flags, times, tips, as the app sent them); empty when none. */
        public com.google.gson.JsonObject photoRemind = new com.google.gson.JsonObject();
        /** The attendance rules by ruleChunkID, each as the app sent it (its RuleBean). */
        public final Map<String, com.google.gson.JsonObject> attendanceRules = new LinkedHashMap<>();
        /** Which photos its members sync, as its admin set it on the sync setting page. */
        public int syncType;
        /** Whether members confirm the customer of each photo (2) or not (1), when (seconds) and by whom a manager set it. */
        public int confirmPoiStatus = 1;
        public String confirmPoiSetTime = "", confirmPoiSetBy = "";
        /** The group's track: on or off, and the daily window it records in. */
        public boolean trackEnable;
        public String trackStart = "08:00", trackEnd = "20:00";
        /** The site size (metres) its site statistics count at; 0 while they are off. */
        public int locationSize;
        /** The folders of its album, by id. */
        public final Map<Long, AlbumRoutes.Album> albums = new LinkedHashMap<>();
        /**
         * Its permission switches, as its managers set them: who sees the members' photos (0 all, 1 managers,
         * 2 their own department), who shares them (0 all, 1 managers), who collects them as favourites
         * (1 all, 2 managers), who sees phone numbers (0 all, 1 managers), how long members may delete their
         * own photos (0 24 hours, 1 one hour, 2 any time), and whether joining needs a manager's approval.
         */
        public int photoPermission, sharePermission, favoritePermission = 1, phoneViewPermission, deleteType;
        public boolean needApply;
        /** The applications to join it, by the applicant's user id, in the order they came: 0 waiting, 1 approved, 2 rejected. */
        public final Map<String, Integer> applicants = new LinkedHashMap<>();

        /** Whether the user may collect the group's photos as favourites, as favoritePermission says. */
        public boolean mayCollect(String userId) {
            Member member = members.get(userId);
            return member != null && (favoritePermission != 2 || member.role > 0);
        }

        /** Whether the user may delete the photo: a manager any, a member their own within the time deleteType gives after it was synced. */
        public boolean mayDelete(Photo photo, String userId) {
            Member member = members.get(userId);
            if (member == null) return false;
            long age = System.currentTimeMillis() / 1000 - photo.syncedAt;
            return member.role > 0 || photo.userId.equals(userId) && (deleteType == 2 || age <= (deleteType == 1 ? 3600 : 86400));
        }
        /** 1 when its members shoot with its team watermarks only; each watermark's limits by its id (departmentID, departmentUserID, fenceList), as WatermarkRoutes sets and reads them. */
        public int onlyGroupWatermark;
        public final Map<String, com.google.gson.JsonObject> watermarkLimits = new HashMap<>();

        Group(String id, String name, String inviteId) {
            this.id = id;
            this.name = name;
            this.inviteId = inviteId;
        }
    }

    public static final class Member {
        public final String userId;
        /** 1 for the group's chief admin (its creator), 2 for a manager, 0 for a member. */
        public int role;
        public boolean sync = true;
        /** The departments the member is in; "0" (the group itself) while in none. */
        public final java.util.Set<String> departmentIds = new java.util.LinkedHashSet<>(List.of("0"));
        /** Whether the member is told of the group's new photos, as set on the group's settings page. */
        public int noticeType;
        /** When the member last saw the group's work report templates (ms); those made later count as new. */
        public long templatesReadAt;
        /** Whether the member lets the group's track record them. */
        public boolean trackEnable;
        /** The name a manager gave the member in the group (workgroup/v4/admin/changenickname); null while they go by their own. */
        public String nickname;

        Member(String userId, int role) {
            this.userId = userId;
            this.role = role;
        }
    }

    public static final class Department {
        public final String id;
        public String parentId;
        public String name;

        Department(String id, String parentId, String name) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
        }
    }

    /** A photo a member synced to a group: the file the stand-in keeps and the shot's details. */
    public static final class Photo {
        public final String id;
        public final String userId;
        /** When it was taken, in seconds. */
        public final long time;
        public final String fileName;
        public String lat = "";
        public String lng = "";
        public String location = "";
        public final List<Comment> comments = new ArrayList<>();
        /** The score an admin gave it (1 to 5; 0 when none) and who gave it. */
        public int score;
        public String scorerId = "";
        /** How it was made, as its upload said: 4 for a work report (a puzzle the app made), else 0 or 1. */
        public int sourceType;
        /** The group's site that the photo names (its upload's groupLocation); "" when none. */
        public String siteId = "";
        /** 1 for a video, else 0 (its upload's mediaType); the address its file is served at, "" when the stand-in holds none. */
        public int mediaType;
        public String url = "";
        /** The team watermark it bears, as its upload's userComment names it (data.groupWatermarkID); "" when none. */
        public String groupWatermarkId = "";
        /** The users who keep it among their favourites. */
        public final java.util.Set<String> favouredBy = new java.util.LinkedHashSet<>();
        /** When it reached the group, in seconds. */
        public final long syncedAt = System.currentTimeMillis() / 1000;

        Photo(String id, String userId, long time, String fileName) {
            this.id = id;
            this.userId = userId;
            this.time = time;
            this.fileName = fileName;
        }
    }

    public static final class Comment {
        public final String id;
        public final String userId;
        public final long time;
        public final String content;
        /** Its parts as the app sent them (text, or a member it mentions), each with commentType, userID and content. */
        public final com.google.gson.JsonArray contents;
        /** The replies under it, the comment a reply answers (null for a comment), and whether the one it is for has listed it. */
        public final List<Comment> replies = new ArrayList<>();
        public Comment replyTo;
        public boolean read;

        Comment(String id, String userId, long time, String content, com.google.gson.JsonArray contents) {
            this.id = id;
            this.userId = userId;
            this.time = time;
            this.content = content;
            this.contents = contents;
        }
    }

    /** The files uploaded to the stand-in, by name, as it serves them back. */
    public final Map<String, byte[]> files = new HashMap<>();

    public static final class Site {
        public final String id;
        public String name;
        public String address;
        public String contactName;
        public String contactTel;
        public String coverFile;
        public double lat;
        public double lng;
        /** Who added it and when (seconds). */
        public String createdBy = "";
        public final long createdAt = System.currentTimeMillis() / 1000;

        Site(String id) {
            this.id = id;
        }
    }

    public static final class Notice {
        public final String creatorId;
        public final long time;
        public final String content;

        Notice(String creatorId, long time, String content) {
            this.creatorId = creatorId;
            this.time = time;
            this.content = content;
        }
    }

    /** What the message centre lists: one user's message about one of their groups. */
    public static final class Message {
        public final String id;
        public final String userId;
        public final String groupId;
        public final long time;
        public final String title;
        public final String subTitle;
        public final String text;
        /** A card's figures (texts) and the page it opens (action), for a grid card (form F00002); null for a plain message. */
        public com.google.gson.JsonObject card;

        Message(String id, String userId, String groupId, long time, String title, String subTitle, String text) {
            this.id = id;
            this.userId = userId;
            this.groupId = groupId;
            this.time = time;
            this.title = title;
            this.subTitle = subTitle;
            this.text = text;
        }
    }

    /** A work report template that a user made for themselves (groupId "") or for a group they administer. */
    public static final class ReportTemplate {
        public final String id;
        public final String ownerId;
        public final String groupId;
        public final String baseId;
        public String title;
        /** The template as the app sent it (its JSON). */
        public String content;
        /** When it was made and last changed (ms). */
        public final long createTime = System.currentTimeMillis();
        public long updateTime = createTime;

        ReportTemplate(String id, String ownerId, String groupId, String baseId, String title, String content) {
            this.id = id;
            this.ownerId = ownerId;
            this.groupId = groupId;
            this.baseId = baseId;
            this.title = title;
            this.content = content;
        }

        /** Whether it is the user's own (group "") or the group's. */
        boolean belongsTo(String group, String userId) {
            return group.isEmpty() ? groupId.isEmpty() && ownerId.equals(userId) : groupId.equals(group);
        }

        /** A personal template is changed by its owner, a group's by the group's admins. */
        boolean editableBy(ServerState state, String userId) {
            return groupId.isEmpty() ? ownerId.equals(userId)
                    : state.groups.containsKey(groupId) && ScoreRoutes.canScore(state.groups.get(groupId), userId);
        }
    }

    /** The work report templates by id, in the order they were made. */
    public final Map<String, ReportTemplate> reportTemplates = new LinkedHashMap<>();

    /** The shakes to invite, by id. */
    public final Map<String, AlbumRoutes.Shake> shakes = new LinkedHashMap<>();
    /** Each user's watermark edit history (WatermarkRoutes), oldest first; the words searched, with how often. */
    public final Map<String, List<com.google.gson.JsonObject>> watermarkHistory = new HashMap<>();
    final Map<String, Integer> searchedWords = new LinkedHashMap<>();

    /** Every user's messages, newest last. */
    final List<Message> messages = new ArrayList<>();

    /** Tells each member of the group. */
    void tellMembers(Group group, String title, String subTitle, String text) {
        long now = System.currentTimeMillis() / 1000;
        for (String userId : group.members.keySet()) messages.add(new Message(newId(), userId, group.id, now, title, subTitle, text));
    }

    /** An industry a group is made in: its code, its name and the finer industries under it. */
    static final class Industry {
        final String code;
        final String name;
        final List<Industry> subTypes = new ArrayList<>();

        Industry(String code, String name, Industry... subTypes) {
            this.code = code;
            this.name = name;
            this.subTypes.addAll(List.of(subTypes));
        }
    }

    final List<Industry> industries = new ArrayList<>(List.of(
            new Industry("1", "Construction", new Industry("101", "Building works"), new Industry("102", "Roads and bridges")),
            new Industry("2", "Property management"),
            new Industry("3", "Retail and chain stores"),
            new Industry("4", "Field sales and service"),
            new Industry("9", "Other")));

    /** The kinds of place the accurate-location page offers (codes as the map service's type codes), as industries are kept. */
    final List<Industry> placeTypes = new ArrayList<>(List.of(
            new Industry("050000", "Food and drink", new Industry("050100", "Restaurants"), new Industry("050500", "Cafes")),
            new Industry("120000", "Offices and companies"),
            new Industry("150000", "Transport", new Industry("150200", "Stations"))));

    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, User> usersById = new LinkedHashMap<>();
    final Map<String, User> usersByPhone = new HashMap<>();
    final Map<String, String> userIdByToken = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String> deviceVersions = new HashMap<>();
    /** The last identifier number handed out to each user (photo/numbers), by user id. */
    public final Map<String, Long> numbersHandedOut = new HashMap<>();

    /** The app's settings that the config reply hands out. */
    int addrExpireSeconds = 600;
    int maxCommentLength = 600;
    /** Whether the splash guides a returning user who is in no group to the groups. */
    public boolean guideOldUsersToGroups;
    /** The symbols the text editor recommends, and the version of that list. */
    final List<String> hotSymbols = new ArrayList<>(List.of("✓", "✗", "★", "℃", "№", "→"));
    final List<String> symbols = new ArrayList<>(List.of("①", "②", "③", "④", "⑤", "△", "○", "□", "◇", "※", "↑", "↓", "←", "±", "×", "÷", "≥", "≤", "°", "㎡", "m³"));
    long symbolVersion = 1;
    /** The logo library and the logo ornament editor's decorations (LogoRoutes), as a test's own call adds them. */
    final List<LogoRoutes.Logo> logos = new ArrayList<>();
    final List<com.google.gson.JsonObject> decorations = new ArrayList<>();
    /** What the app's recommendation to a friend says. */
    String recommendTitle = "XCamera: photos with time and place";
    String recommendText = "Stamp the time, place and weather on your work photos.";

    private final SecureRandom random = new SecureRandom();
    private int lastId = 100000;

    String newId() {
        return String.valueOf(++lastId);
    }

    String newSecret(int length) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) out.append("0123456789abcdef".charAt(random.nextInt(16)));
        return out.toString();
    }

    String newSmsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** The user a new login with this number becomes, made on first use. */
    User userForPhone(String mobile) {
        User user = usersByPhone.get(mobile);
        if (user == null) {
            user = new User(newId(), mobile, "User " + mobile.substring(Math.max(0, mobile.length() - 4)));
            usersById.put(user.id, user);
            usersByPhone.put(mobile, user);
        }
        return user;
    }

    String newToken(User user) {
        String token = newSecret(32);
        userIdByToken.put(token, user.id);
        return token;
    }

    Group newGroup(String name, User creator) {
        String inviteId;
        do {
            inviteId = String.valueOf(10000000 + random.nextInt(90000000));
        } while (groupByInvite(inviteId) != null);
        Group group = new Group(newId(), name, inviteId);
        group.members.put(creator.id, new Member(creator.id, 1));
        groups.put(group.id, group);
        return group;
    }

    Group groupByInvite(String inviteId) {
        for (Group group : groups.values()) if (group.inviteId.equals(inviteId)) return group;
        return null;
    }

    /** The user's name in the group: the one its managers gave them there, else their own. */
    String nameIn(Group group, String userId) {
        Member member = group.members.get(userId);
        return member != null && member.nickname != null ? member.nickname : usersById.get(userId).nickname;
    }

    /** The groups the user is a member of, in the order they were made. */
    List<Group> groupsOf(String userId) {
        List<Group> out = new ArrayList<>();
        for (Group group : groups.values()) if (group.members.containsKey(userId)) out.add(group);
        return out;
    }

    // ---- what a test may read or set ----

    /** A group that the phone's user made earlier (on another device), with the other phones' users in it. */
    public synchronized Group groupMadeBy(String mobile, String name, String... memberMobiles) {
        Group group = newGroup(name, userForPhone(mobile));
        for (String member : memberMobiles) group.members.put(userForPhone(member).id, new Member(userForPhone(member).id, 0));
        return group;
    }

    /** A photo that the phone's user took at the time (in seconds) and synced to the group earlier, on another device. */
    public synchronized Photo photoSyncedBy(Group group, String mobile, long time, String fileName) {
        Photo photo = new Photo(newId(), userForPhone(mobile).id, time, fileName);
        group.photos.add(photo);
        return photo;
    }

    /** A customer that the phone's user added to the group earlier, on another device, at the point. */
    public synchronized Site customerAddedBy(Group group, String mobile, String name, double lat, double lng) {
        Site site = new Site(newId());
        site.name = name;
        site.address = name;
        site.contactName = site.contactTel = site.coverFile = "";
        site.lat = lat;
        site.lng = lng;
        site.createdBy = userForPhone(mobile).id;
        group.sites.put(site.id, site);
        return site;
    }

    /** A photo that the phone's user took at the customer at the time (in seconds) and synced earlier, on another device: its admins are told, as for an upload. */
    public synchronized Photo visitSyncedBy(Group group, String mobile, long time, Site customer) {
        Photo photo = photoSyncedBy(group, mobile, time, "visit" + time + ".jpg");
        photo.siteId = customer.id;
        photo.lat = String.valueOf(customer.lat);
        photo.lng = String.valueOf(customer.lng);
        photo.location = customer.address;
        CustomerRoutes.tellVisit(this, group, photo);
        return photo;
    }

    /** A template the server holds for the phone's user, made on the web (a paper form uploaded, "上传纸质表单"): its content the template's JSON. */
    public synchronized ReportTemplate templateMadeFor(String mobile, String baseId, String title, String content) {
        ReportTemplate template = new ReportTemplate(newId(), userForPhone(mobile).id, "", baseId, title, content);
        reportTemplates.put(template.id, template);
        return template;
    }

    public synchronized Group group(String id) {
        return groups.get(id);
    }

    /** The code last sent to this number and not yet used, as the log printed it; null when none. */
    public synchronized String codeSentTo(String mobile) {
        SmsCode sms = smsCodes.get(mobile);
        return sms == null ? null : sms.code;
    }

    public synchronized User user(String id) {
        return usersById.get(id);
    }

    /** What the real server's back office does after a payment: nothing the stand-in answers calls it. */
    public synchronized void setVip(String userId, boolean vip, long expireTimeSeconds) {
        User user = usersById.get(userId);
        user.vip = vip;
        user.vipExpireTime = expireTimeSeconds;
    }
}
