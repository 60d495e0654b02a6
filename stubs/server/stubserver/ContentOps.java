// Stand-in for the app's backend servers: the content API ops (books, downloads, user, difficulties, schedules, messages, update, activity) and the second server's school op.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Call;
import stubserver.StubServer.Op;

final class ContentOps {

    private ContentOps() {
    }

    static void register(Map<String, Op> ops, Map<String, Op> schoolOps, final String base) {
        // ---------------------------------------------------------------------------- books
        ops.put("book.getsubjects", new Op() {
            public Object run(Call c) {
                return c.store.subjects;
            }
        });
        ops.put("book.getbooksbysubjectpad", new Op() {
            public Object run(Call c) throws ApiError {
                int press = c.num("press_id", 0);
                int subject = c.num("subject_id", 0);
                List<Store.Book> out = new ArrayList<Store.Book>();
                for (Store.Book b : c.store.books.values()) {
                    if ((press == 0 || b.publisher_id == press) && (subject <= 0 || b.subject_id == subject)) {
                        out.add(b);
                    }
                }
                return page(out, c.num("page_no", 0), c.num("page_size", 50));
            }
        });
        ops.put("book.getbookbykeywordpad", new Op() {
            public Object run(Call c) throws ApiError {
                int press = c.num("press_id", 0);
                String key = c.need("key_word").trim().toLowerCase();
                List<Store.Book> out = new ArrayList<Store.Book>();
                for (Store.Book b : c.store.books.values()) {
                    if ((press == 0 || b.publisher_id == press) && b.name.toLowerCase().contains(key)) {
                        out.add(b);
                    }
                }
                return page(out, c.num("page_no", 0), c.num("page_size", 50));
            }
        });
        ops.put("book.getrecommendbook", new Op() {
            public Object run(Call c) throws ApiError {
                Store.Book book = book(c, "book_id");
                List<Store.Book> out = new ArrayList<Store.Book>();
                for (Store.Book b : c.store.books.values()) {
                    if (b.id != book.id && b.subject_id == book.subject_id) {
                        out.add(b);
                    }
                }
                return out;
            }
        });
        ops.put("book.getbookversionpad", new Op() {
            public Object run(Call c) throws ApiError {
                List<Store.Book> out = new ArrayList<Store.Book>();
                for (int id : c.ints("book_ids")) {
                    Store.Book b = c.store.books.get(id);
                    if (b != null) {
                        out.add(b);
                    }
                }
                return out;
            }
        });
        ops.put("book.getbookcatalog", new Op() {
            public Object run(Call c) throws ApiError {
                return book(c, "book_id").contents;
            }
        });
        ops.put("book.getbuylistpad", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                List<Object> out = new ArrayList<Object>();
                for (Store.Purchase p : c.store.purchases) {
                    if (p.userId == u.user_id) {
                        out.add(bookBuy(c.store, p));
                    }
                }
                return out;
            }
        });

        // ------------------------------------------------------------------------ downloads
        ops.put("download.getpageinfo", new Op() {
            public Object run(Call c) throws ApiError {
                Store.Book b = book(c, "book_id");
                boolean trial = c.num("type", 2) == 1;
                List<Store.Page> out = new ArrayList<Store.Page>();
                for (Store.Page p : b.pages) {
                    if (!trial || p.type == 1) {
                        out.add(p);
                    }
                }
                return out;
            }
        });
        ops.put("download.getprobationdownloadinfo", new Op() {
            public Object run(Call c) throws ApiError {
                Store.Book b = book(c, "book_id");
                c.need("device_id");
                return pageFiles(c.store, b, true);
            }
        });
        ops.put("download.getbookdownloadinfo", new Op() {
            public Object run(Call c) throws ApiError {
                Store.Book b = book(c, "book_id");
                if (b.if_free != 1 && c.store.findPurchase(c.user().user_id, b.id) == null) {
                    throw new ApiError(1, "您还没有购买本书");
                }
                return pageFiles(c.store, b, false);
            }
        });

        // ----------------------------------------------------------------------------- user
        ops.put("user.loginverify", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                String device = c.need("device_id");
                int result = 1;
                if (!u.devices.contains(device)) {
                    if (u.devices.size() < c.store.deviceLimit) {
                        u.devices.add(device);
                    } else {
                        result = 0;
                    }
                }
                return AuthOps.verification(result);
            }
        });
        ops.put("User.GetUserInfo", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                u.gold = c.store.totalGold(u);
                c.store.fillNames(u);
                return u;
            }
        });
        ops.put("user.uploadavatar", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                if (c.lng("user_id", u.user_id) != u.user_id) {
                    throw new ApiError(1, "用户不符");
                }
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(c.need("base64_str"));
                } catch (IllegalArgumentException e) {
                    throw new ApiError(3, "参数格式错误 base64_str");
                }
                Store.FileRes f = c.store.addFile(Files.Kind.UPLOAD, "image", 0, bytes);
                u.avatar = f.id;
                u.avatar_url = f.url;
                JsonObject o = new JsonObject();
                o.addProperty("image_id", f.id);
                o.addProperty("image_url", f.url);
                return o;
            }
        });

        // --------------------------------------------------------------- update / activity
        ops.put("update.getapkversioninfo", new Op() {
            public Object run(Call c) {
                Store s = c.store;
                Store.FileRes f = s.files.get(s.apkFileId);
                JsonObject o = new JsonObject();
                o.addProperty("version_code", s.apkVersionCode);
                o.addProperty("version_name", s.apkVersionName);
                o.addProperty("size", f.size);
                o.addProperty("app_url", f.url);
                o.addProperty("if_forced_upgrade", s.apkForced);
                return o;
            }
        });
        ops.put("update.sumbitfeedback", new Op() {
            public Object run(Call c) throws ApiError {
                c.store.feedback.add(c.need("content"));
                return "提交成功";
            }
        });
        ops.put("activity.getcommandcode", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                if (u.commandCode == null) {
                    u.commandCode = Store.randomDigits(6);
                }
                JsonObject o = new JsonObject();
                o.addProperty("command_code", u.commandCode);
                return o;
            }
        });
        ops.put("activity.GetShareConfig", new Op() {
            public Object run(Call c) {
                JsonArray out = new JsonArray();
                for (JsonElement e : c.store.shareConfig) {
                    JsonObject in = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("type", in.get("type").getAsInt());
                    o.addProperty("title", in.get("title").getAsString());
                    o.addProperty("content", in.get("content").getAsString());
                    Store.Book cover = c.store.books.values().iterator().next();
                    o.addProperty("image_url", cover.cover_image_url);
                    o.addProperty("dispatch_url", base + StubServer.CONTENT_HOST + "/" + in.get("dispatch_path").getAsString());
                    out.add(o);
                }
                return out;
            }
        });

        // ------------------------------------------------------------------- difficulties
        ops.put("difficulties.getdifficultiesdata", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                List<Store.Diff> mine = new ArrayList<Store.Diff>();
                for (Store.Diff d : c.store.diffs) {
                    if (d.add_user_id == u.user_id) {
                        mine.add(d);
                    }
                }
                return byTime(mine, DIFF_TIME, c.num("type", 1), c.num("time", 0), c.num("page_size", 20));
            }
        });
        ops.put("difficulties.submitdifficulties", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                Store.Diff d = null;
                int id = c.num("id", 0);
                for (Store.Diff x : c.store.diffs) {
                    if (x.id == id && id > 0 && x.add_user_id == u.user_id) {
                        d = x;
                    }
                }
                if (d == null) {
                    d = new Store.Diff();
                    d.id = c.store.nextDiffId++;
                    d.add_user_id = u.user_id;
                    c.store.diffs.add(d);
                }
                d.book_id = c.num("book_id", d.book_id);
                d.book_name = c.str("book_name") == null ? d.book_name : c.str("book_name");
                d.page_index = c.num("page_index", d.page_index);
                d.manual_code = c.str("manual_code") == null ? d.manual_code : c.str("manual_code");
                d.english_text = c.str("english_text") == null ? d.english_text : c.str("english_text");
                d.chinese_text = c.str("chinese_text") == null ? d.chinese_text : c.str("chinese_text");
                d.audio_id = c.lng("audio_id", d.audio_id);
                d.add_time = c.num("add_time", d.add_time == 0 ? (int) Store.now() : d.add_time);
                return d;
            }
        });
        ops.put("difficulties.deletedifficulties", new Op() {
            public Object run(Call c) throws ApiError {
                long userId = c.user().user_id;
                int id = c.num("id", 0);
                for (Iterator<Store.Diff> it = c.store.diffs.iterator(); it.hasNext();) {
                    Store.Diff d = it.next();
                    if (d.id == id && d.add_user_id == userId) {
                        it.remove();
                    }
                }
                return "删除成功";
            }
        });

        // ---------------------------------------------------------------------- schedules
        ops.put("schedule.getscheduledata", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                List<Store.Schedule> mine = new ArrayList<Store.Schedule>();
                for (Store.Schedule s : c.store.schedules) {
                    if (s.add_user_id == u.user_id) {
                        s.add_user_real_name = u.real_name;
                        mine.add(s);
                    }
                }
                return byTime(mine, SCHEDULE_TIME, c.num("type", 1), c.num("time", 0), c.num("page_size", 20));
            }
        });
        ops.put("schedule.submitschedule", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                Store.Schedule s = null;
                int id = c.num("id", 0);
                for (Store.Schedule x : c.store.schedules) {
                    if (x.id == id && id > 0 && x.add_user_id == u.user_id) {
                        s = x;
                    }
                }
                if (s == null) {
                    s = new Store.Schedule();
                    s.id = c.store.nextScheduleId++;
                    s.add_user_id = u.user_id;
                    c.store.schedules.add(s);
                }
                s.schedule_name = c.str("schedule_name") == null ? s.schedule_name : c.str("schedule_name");
                s.hour = c.num("hour", s.hour);
                s.minute = c.num("minute", s.minute);
                s.weeks = c.str("weeks") == null ? s.weeks : c.str("weeks");
                s.if_repeat = c.num("if_repeat", s.if_repeat);
                s.if_valid = c.num("if_valid", s.if_valid);
                s.add_time = c.num("add_time", s.add_time == 0 ? (int) Store.now() : s.add_time);
                s.add_user_real_name = u.real_name;
                return s;
            }
        });
        ops.put("schedule.deleteschedule", new Op() {
            public Object run(Call c) throws ApiError {
                long userId = c.user().user_id;
                int id = c.num("id", 0);
                for (Iterator<Store.Schedule> it = c.store.schedules.iterator(); it.hasNext();) {
                    Store.Schedule s = it.next();
                    if (s.id == id && s.add_user_id == userId) {
                        it.remove();
                    }
                }
                return "删除成功";
            }
        });

        // ----------------------------------------------------------------------- messages
        ops.put("message.getmessage", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                List<Store.Message> mine = new ArrayList<Store.Message>();
                for (Store.Message m : c.store.messages) {
                    if (m.userId == 0 || m.userId == u.user_id) {
                        Store.Message copy = Store.GSON.fromJson(Store.GSON.toJson(m), Store.Message.class);
                        copy.is_read = c.store.readMessages.contains(u.user_id + ":" + m.id) ? 1 : 0;
                        mine.add(copy);
                    }
                }
                return byTime(mine, MESSAGE_TIME, c.num("type", 1), c.num("add_time", 0), c.num("page_size", 50));
            }
        });
        ops.put("message.readmessage", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                int n = 0;
                for (int id : c.ints("ids")) {
                    for (Store.Message m : c.store.messages) {
                        if (m.id == id && (m.userId == 0 || m.userId == u.user_id)) {
                            c.store.readMessages.add(u.user_id + ":" + id);
                            n++;
                        }
                    }
                }
                return n;
            }
        });

        // ----------------------------------------------------------------- second server
        schoolOps.put("school.getschoolinfo", new Op() {
            public Object run(Call c) throws ApiError {
                String city = c.str("city_code");
                String area = c.str("area_code");
                int branch = c.num("branch_type", 0);
                List<Store.School> out = new ArrayList<Store.School>();
                for (Store.School s : c.store.schools) {
                    if ((city == null || city.isEmpty() || city.equals(s.cityCode))
                            && (area == null || area.isEmpty() || area.equals(s.areaCode))
                            && (branch == 0 || branch == s.branchType)) {
                        out.add(s);
                    }
                }
                return out;
            }
        });
    }

    // ------------------------------------------------------------------------------- helpers

    interface Time<T> {
        int of(T t);
    }

    static final Time<Store.Diff> DIFF_TIME = new Time<Store.Diff>() {
        public int of(Store.Diff d) {
            return d.add_time;
        }
    };
    static final Time<Store.Schedule> SCHEDULE_TIME = new Time<Store.Schedule>() {
        public int of(Store.Schedule s) {
            return s.add_time;
        }
    };
    static final Time<Store.Message> MESSAGE_TIME = new Time<Store.Message>() {
        public int of(Store.Message m) {
            return m.add_time;
        }
    };

    /**
     * Newest first. With a time: direction 1 = newer than it, 2 = older than it; without one (0) the
     * newest page.
     */
    static <T> List<T> byTime(List<T> all, final Time<T> time, int direction, int t, int pageSize) {
        List<T> out = new ArrayList<T>();
        for (T x : all) {
            if (t <= 0 || (direction == 2 ? time.of(x) < t : time.of(x) > t)) {
                out.add(x);
            }
        }
        Collections.sort(out, new Comparator<T>() {
            public int compare(T a, T b) {
                return Integer.compare(time.of(b), time.of(a));
            }
        });
        int size = pageSize > 0 ? pageSize : 20;
        if (direction == 1 && t > 0 && out.size() > size) {
            return new ArrayList<T>(out.subList(out.size() - size, out.size()));
        }
        return new ArrayList<T>(out.subList(0, Math.min(size, out.size())));
    }

    /** Page page_no (from 0) of page_size items. */
    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int size = pageSize > 0 ? pageSize : 20;
        int from = Math.max(0, pageNo) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Store.Book book(Call c, String param) throws ApiError {
        Store.Book b = c.store.books.get(c.num(param, 0));
        if (b == null) {
            throw new ApiError(1, "书本不存在");
        }
        return b;
    }

    /** Page images and thumbnails (type 1) and their audio (type 2), of the trial pages or of all. */
    static List<Store.FileRes> pageFiles(Store store, Store.Book b, boolean trialOnly) {
        List<Store.FileRes> out = new ArrayList<Store.FileRes>();
        for (Store.Page p : b.pages) {
            if (trialOnly && p.type != 1) {
                continue;
            }
            out.add(store.files.get(p.image));
            out.add(store.files.get(p.image_thum));
            out.add(store.files.get(p.all_audio_id));
            for (Store.Area a : p.click_data) {
                out.add(store.files.get(a.audio_id));
            }
        }
        return out;
    }

    /** BookBuyEntity of a purchase. */
    static Map<String, Object> bookBuy(Store store, Store.Purchase p) {
        Store.Book b = store.books.get(p.bookId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", p.id);
        m.put("book_id", b.id);
        m.put("book_name", b.name);
        m.put("volume", b.volume);
        m.put("publisher_id", b.publisher_id);
        m.put("publisher_name", b.publisher_name);
        m.put("subject_id", b.subject_id);
        m.put("subject_name", b.subject_name);
        m.put("grade", b.grade);
        m.put("gold", p.gold);
        m.put("version", b.version);
        m.put("cover_image", b.cover_image);
        m.put("cover_image_thum", b.cover_image_thum);
        m.put("cover_image_url", b.cover_image_url);
        m.put("cover_image_thum_url", b.cover_image_thum_url);
        m.put("book_version", b.book_version);
        m.put("introduction", b.introduction);
        m.put("sort", b.sort);
        m.put("type", b.type);
        m.put("add_time", p.addTime);
        m.put("total_page_count", b.total_page_count);
        m.put("add_time_str", Store.timeStr(p.addTime));
        m.put("user_id", p.userId);
        return m;
    }
}
