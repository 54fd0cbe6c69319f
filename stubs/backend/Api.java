// Stand-in for the app's PHP backend: the /index.php/Api/ endpoints, each computed from the request and the store.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import static backend.Backend.delete;
import static backend.Backend.find;
import static backend.Backend.insert;
import static backend.Backend.where;

class Api {

    static final int PAGE_SIZE = 5;
    static final Random RND = new Random();

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static JSONObject call(String k, Backend.Req r) throws Exception {
        switch (k) {
            case "index/g_index_lbt": return banners("store", true);
            case "index/g_index_jptj": return tagged("jptj");
            case "index/g_index_xpss": return tagged("xpss");
            case "index/g_index_rxsp": return tagged("rxsp");
            case "index/page": return goodsPage(r, null, "add_time", 0);
            case "index/g_index_zptm": return goodsPage(r, "zptm", "sales", 0);
            case "index/g_index_rqsp": return goodsPage(r, null, "sales", 0);
            case "index/goods_type": return goodsTypes();
            case "user1/search_goods": return searchGoods(r);
            case "user1/kefu": return ok("获取成功").put("result", cfg("kefu"));
            case "user1/get_phone_code": return phoneCode(r);
            case "user1/xiao_xi": return articles("xiao");
            case "user1/xiao_info": case "jftxuser3/bang_info": return article(r);
            case "jftxuser3/bang": return articles("bang");
            case "user1/txmx": return logs(r, "tx", null);
            case "user1/yfjf": return ok("获取成功").put("yfjf", me(r).optString(utypeField(r, "yfye")));
            case "user1/sc_goods": return collect(r, true);
            case "user2/qxspsc": return collect(r, false);
            case "user1/address": return addresses(r);
            case "user1/add_address": return saveAddress(r, false);
            case "user1/edit_address": return saveAddress(r, true);
            case "user1/order": return orders(r);
            case "user1/qxdd": return cancelOrder(r);
            case "jftxuser3/que_huo": return confirmOrder(r);
            case "jftxuser3/pay": return payOrder(r);
            case "jftxuser3/order1": return checkout(r);
            case "jftxuser3/order2": return placeOrder(r);
            case "user1/upload_shop": return upload(r, "shop", param(r, "case"));
            case "user1/upload_shops": return shopImage(r, false);
            case "user1/upload_shops_update": return shopImage(r, true);
            case "user1/up_up_shops": return shopInfoOwn(r);
            case "jftxuser3/up_s_shops": return shopInfoSave(r);
            case "jftxuser3/up_shops": return applyShop(r);
            case "jftxuser3/to_s_index": return shopCenter(r);
            case "jftxuser3/up_agent": return applyAgent(r);
            case "jftxuser3/to_d_index": return agentCenter(r);
            case "user2/cart_list": return cart(r);
            case "user2/add_cart": return addCart(r, "price", "num", "已加入购物车，请结算");
            case "user2/add_cart1": return addCart(r, "goods_price", "goods_num", "加入购物车成功");
            case "user2/cart_del": return delCart(r);
            case "user2/goodsinfo": return goodsInfo(r);
            case "user2/search_shop": return shops(r, "result");
            case "user2/search_shop1": case "jftxuser3/search_shop1": return shops(r, "data");
            case "user2/shopinfo_lbt": return shopLbt(r);
            case "jftxuser3/shopinfo": return ok("获取成功").put("shop", shopRow(shop(param(r, "shop_id")), ""));
            case "jftxuser3/near_shop": return nearShop(r);
            case "jftxuser3/get_more": return shops(r, "data");
            case "jftxuser3/reg": return register(r);
            case "jftxuser3/login": return login(r);
            case "jftxuser3/f_password": return resetPassword(r, "password", "密码重置成功");
            case "jftxuser3/find_password": return resetPassword(r, "pay_password", "支付密码重置成功");
            case "jftxuser3/password_upd": return changePassword(r);
            case "jftxuser3/pay_password": return setPayPassword(r);
            case "jftxuser3/pdzfmm": return check(me(r).optString("pay_password").length() > 0, "已设置支付密码", "请先设置支付密码");
            case "jftxuser3/yz_pwd": return check(me(r).optString("pay_password").equals(param(r, "pay_password")), "验证成功", "支付密码错误");
            case "jftxuser3/pdsmrz": return check(me(r).optString("smrz").equals("1"), "已实名认证", "请先实名认证");
            case "jftxuser3/app_index": return home(r);
            case "jftxuser3/zye": case "jftxuser3/zyene": return balances(r);
            case "jftxuser3/zhyemx": return logs(r, "ye", null);
            case "jftxuser3/dfjf": return logs(r, "df", "dfye");
            case "jftxuser3/yfjfpage": return logs(r, "yf", "yfye");
            case "jftxuser3/jfzye": return rebateToBalance(r);
            case "jftxuser3/jfsdcz": return consumeRecharge(r);
            case "jftxuser3/yetx": return ok("获取成功").put("txed", me(r).optString(utypeField(r, "kyye")));
            case "jftxuser3/tx": return withdraw(r);
            case "jftxuser3/bank": return cards(r);
            case "jftxuser3/add_bank": return addCard(r);
            case "jftxuser3/qrcode": return qrcode(r);
            case "jftxuser3/user_details": return details(r);
            case "jftxuser3/user_details_upd": return verify(r);
            case "jftxuser3/upload_head": return uploadHead(r);
            case "jftxuser3/user_fans": return fansCount(r);
            case "jftxuser3/user_fans_fens": return fansList(me(r), (int) paramNumber(r, "fen"), false);
            case "jftxuser3/user_fans_shop": return fansList(me(r), 3, true);
            case "jftxuser3/user_fans_info": return fanInfo(r);
            case "jftxuser3/up_member": return buyVip(r);
            case "jftxuser3/wymd": return payShop(r);
            case "jftxuser3/zfbwymd": return alipay(me(r), "wymd", amount(r, "money"), "向商家付款", payee(r).optString("shop_name"));
            case "jftxuser3/zfbcz": return alipay(me(r), "cz", amount(r, "chongzmoney"), "账户充值", "消费充值");
            case "jftxuser3/zfb_subform_pay": return alipay(me(r), "bd", fee(r), "会员报单", "报单会员" + param(r, "phone"));
            case "jftxuser3/subform": return ok("获取成功").put("result", Double.parseDouble(cfg("subform_bl")));
            case "jftxuser3/subform_pay": return subformPay(r);
            case "jftxuser3/subform_total": return subformTotal(r);
            case "jftxuser3/fhq": return fhq(r);
            case "jftxuser3/fhq_list": return fhqList(r);
            case "jftxuser3/fhq_info": return fhqInfo(r);
            case "jftxuser3/qixia_shop": return ok("获取成功").put("result", new JSONObject().put("qu", me(r).optString("qu")).put("nickname", me(r).optString("nickname")));
            case "jftxuser3/qixia_shops": return agentShops(r);
            case "jftxuser3/qixia_search": return agentSearch(r);
            case "jftxuser3/qisjmx": return agentShopDetail(r);
            case "jftxuser3/qxsjlb": return deals(r, ownShop(r), false, null);
            case "jftxuser3/shou_yi": return deals(r, ownShop(r), true, null);
            case "jftxuser3/d_shou": return deals(r, agentShopList(me(r)), true, null);
            case "jftxuser3/day_shou": return deals(r, agentShopList(me(r)), false, "yyyy-MM-dd");
            case "jftxuser3/bysy": return deals(r, agentShopList(me(r)), false, "yyyy-MM");
            default: return new JSONObject().put("status", 0).put("msg", "接口不存在：" + k);
        }
    }

    // ---------------------------------------------------------------- helpers

    static Fail fail(String msg) {
        return new Fail(msg);
    }

    static JSONObject ok(String msg) throws Exception {
        return new JSONObject().put("status", 1).put("msg", msg);
    }

    static JSONObject check(boolean yes, String okMsg, String noMsg) throws Exception {
        if (!yes) throw fail(noMsg);
        return ok(okMsg);
    }

    static String param(Backend.Req r, String k) {
        String v = r.params.get(k);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    static double paramNumber(Backend.Req r, String k) {
        try {
            return Double.parseDouble(param(r, k));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static double amount(Backend.Req r, String k) {
        double v = paramNumber(r, k);
        if (!(v > 0)) throw fail("请输入正确的金额");
        return v;
    }

    static int page(Backend.Req r) {
        double p = paramNumber(r, "page");
        return p >= 1 ? (int) p : 1;
    }

    static double num(JSONObject o, String k) {
        try {
            return Double.parseDouble(o.optString(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void add(JSONObject o, String k, double v) throws Exception {
        o.put(k, money(num(o, k) + v));
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String date(String secs, String pattern) {
        long t = secs.isEmpty() ? 0 : Long.parseLong(secs);
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(t * 1000));
    }

    static String absoluteUrl(String p) {
        return p.isEmpty() || p.startsWith("http") ? p : "https://www.shop.example/" + p;
    }

    static String cfg(String k) {
        return Backend.db.optJSONObject("config").optString(k);
    }

    static JSONObject pick(JSONObject o, String... keys) throws Exception {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, o.opt(k));
        return r;
    }

    static JSONObject me(Backend.Req r) {
        JSONObject u = find("users", "user_id", param(r, "user_id"));
        if (u == null) throw fail("请先登录");
        return u;
    }

    static String utypeField(Backend.Req r, String base) {
        int u = (int) paramNumber(r, "utype");
        return (u == 2 ? "s" : u == 3 ? "d" : "") + base;
    }

    static JSONObject need(JSONObject o, String msg) {
        if (o == null) throw fail(msg);
        return o;
    }

    static boolean mine(JSONObject row, JSONObject u) {
        return row.optString("user_id").equals(u.optString("user_id"));
    }

    static List<JSONObject> slice(List<JSONObject> rows, int page) {
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    static List<JSONObject> sorted(List<JSONObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(num(b, key), num(a, key));
            }
        });
        return rows;
    }

    static void log(JSONObject u, int utype, String kind, String money, String remark) throws Exception {
        insert("logs", null, new JSONObject().put("user_id", u.optString("user_id")).put("utype", String.valueOf(utype))
                .put("kind", kind).put("money", money).put("remark", remark).put("time", now()));
    }

    static void spend(JSONObject u, String field, double v, String remark) throws Exception {
        if (num(u, field) + 1e-9 < v) throw fail("余额不足");
        if (v <= 0) return;
        add(u, field, -v);
        if (field.equals("kyye")) log(u, 1, "ye", "-" + money(v), remark);
    }

    static String password(Backend.Req r, String k1, String k2) {
        String p = param(r, k1);
        if (p.isEmpty()) throw fail("请输入密码");
        if (p.length() < 6) throw fail("密码长度不能小于6位");
        if (!p.equals(param(r, k2))) throw fail("两次输入的密码不一致");
        return p;
    }

    static void checkCode(Backend.Req r, String phone) {
        String c = Backend.codes.get(phone);
        try {
            if (c != null && Long.parseLong(c) == Long.parseLong(param(r, "code"))) return;
        } catch (NumberFormatException e) {
            // not a number: wrong code
        }
        throw fail("验证码错误");
    }

    // ---------------------------------------------------------------- rows

    static JSONObject goodsRow(JSONObject g) throws Exception {
        return pick(g, "goods_id", "goods_name", "shop_price", "market_price", "store_count", "sales", "content")
                .put("original_img", absoluteUrl("Uploads/goods/" + g.optString("goods_id") + ".png"));
    }

    static JSONArray goodsRows(List<JSONObject> l) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject g : l) a.put(goodsRow(g));
        return a;
    }

    static JSONObject shopRow(JSONObject s, String ju) throws Exception {
        return pick(s, "id", "user_id", "shop_name", "phone", "address", "business", "industry_id", "j_w_du", "city")
                .put("men_img", absoluteUrl(s.optString("men_img"))).put("ju", ju);
    }

    static JSONObject artRow(JSONObject a) throws Exception {
        return pick(a, "article_id", "title", "add_time");
    }

    static JSONObject fanRow(JSONObject u) throws Exception {
        return pick(u, "user_id", "nickname", "reg_time", "user_type1", "head_pic").put("mobile", u.optString("phone"));
    }

    static JSONObject cartRow(JSONObject c) throws Exception {
        JSONObject g = find("goods", "goods_id", c.optString("goods_id"));
        return pick(c, "id", "goods_id", "goods_num").put("goods_name", g.optString("goods_name"))
                .put("goods_price", g.optString("shop_price")).put("market_price", g.optString("market_price"))
                .put("img", absoluteUrl("Uploads/goods/" + g.optString("goods_id") + ".png"));
    }

    static JSONObject addressRow(JSONObject a) throws Exception {
        return pick(a, "address_id", "consignee", "mobile", "province", "city", "district", "address")
                .put("is_default", a.optInt("is_default"));
    }

    static JSONObject orderRow(JSONObject o) throws Exception {
        return pick(o, "order_id", "order_sn", "status", "total_amount", "order_amount", "add_time", "goodses");
    }

    static JSONObject dealRow(JSONObject d, boolean byShop) throws Exception {
        JSONObject s = find("shops", "id", d.optString("shop_id"));
        String phone = d.optString("phone");
        String member = "会员" + phone.substring(0, Math.min(3, phone.length())) + "****" + phone.substring(Math.max(0, phone.length() - 4));
        return pick(d, "id", "money", "jifen", "time").put("date", date(d.optString("time"), "yyyy-MM-dd HH:mm"))
                .put("remark", byShop ? s.optString("shop_name") : member)
                .put("gave", d.optString("gave").equals("1") ? "已返还" : "待返还");
    }

    // ---------------------------------------------------------------- goods

    static JSONObject banners(String pos, boolean absolute) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject b : where("banners", "pos", pos)) {
            a.put(new JSONObject().put("ad_code", absolute ? absoluteUrl(b.optString("ad_code")) : b.optString("ad_code")));
        }
        return ok("获取成功").put("result", a);
    }

    static List<JSONObject> goodsWith(String tag) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : where("goods", null, null)) {
            if (tag == null || ("," + g.optString("tags") + ",").contains("," + tag + ",")) out.add(g);
        }
        return out;
    }

    static JSONObject tagged(String tag) throws Exception {
        return ok("获取成功").put("result", goodsRows(goodsWith(tag)));
    }

    static JSONObject goodsPage(Backend.Req r, String tag, String order, int pageOffset) throws Exception {
        int p = page(r);
        return ok("获取成功").put("page", p + pageOffset).put("result", goodsRows(slice(sorted(goodsWith(tag), order), p)));
    }

    static JSONObject goodsTypes() throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject top : where("goods_types", "parent_id", "0")) {
            JSONArray kids = new JSONArray();
            for (JSONObject c : where("goods_types", "parent_id", top.optString("id"))) kids.put(pick(c, "id", "mobile_name", "parent_id"));
            a.put(pick(top, "id", "mobile_name", "parent_id").put("children", kids));
        }
        return ok("获取成功").put("result", a);
    }

    static JSONObject searchGoods(Backend.Req r) throws Exception {
        String q = param(r, "goods_name");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject g : goodsWith(null)) {
            JSONObject type = find("goods_types", "id", g.optString("type_id"));
            JSONObject parent = type == null ? null : find("goods_types", "id", type.optString("parent_id"));
            if (g.optString("goods_name").contains(q) || type != null && type.optString("mobile_name").equals(q)
                    || parent != null && parent.optString("mobile_name").equals(q)) hits.add(g);
        }
        int p = page(r);
        return ok(hits.isEmpty() ? "没有找到相关商品" : "获取成功").put("page", p).put("result", goodsRows(slice(hits, p)));
    }

    static JSONObject goodsInfo(Backend.Req r) throws Exception {
        JSONObject g = need(find("goods", "goods_id", param(r, "goods_id")), "商品不存在");
        boolean sc = false;
        for (JSONObject c : where("collects", "goods_id", g.optString("goods_id"))) sc |= c.optString("user_id").equals(param(r, "user_id"));
        JSONArray imgs = new JSONArray().put(new JSONObject().put("image_url", absoluteUrl("Uploads/goods/" + g.optString("goods_id") + ".png")))
                .put(new JSONObject().put("image_url", absoluteUrl("Uploads/ad/" + (1 + g.optInt("goods_id") % 3) + ".png")));
        return ok("获取成功").put("result", new JSONArray().put(goodsRow(g))).put("sc", sc ? 1 : 0).put("goods_img", imgs);
    }

    static JSONObject collect(Backend.Req r, boolean on) throws Exception {
        JSONObject u = me(r);
        JSONObject g = need(find("goods", "goods_id", param(r, "goods_id")), "商品不存在");
        for (JSONObject c : where("collects", "goods_id", g.optString("goods_id"))) if (mine(c, u)) delete("collects", c);
        if (on) insert("collects", null, new JSONObject().put("user_id", u.optString("user_id")).put("goods_id", g.optString("goods_id")));
        return ok(on ? "收藏成功" : "已取消收藏");
    }

    // ---------------------------------------------------------------- cart and orders

    static JSONObject cart(Backend.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : where("cart", "user_id", me(r).optString("user_id"))) a.put(cartRow(c));
        return ok(a.length() == 0 ? "购物车为空" : "获取成功").put("result", a);
    }

    static JSONObject addCart(Backend.Req r, String priceKey, String numKey, String msg) throws Exception {
        JSONObject u = me(r);
        JSONObject g = need(find("goods", "goods_id", param(r, "goods_id")), "商品不存在");
        int num = (int) paramNumber(r, numKey);
        if (num < 1) throw fail("请选择商品数量");
        if (num > g.optInt("store_count")) throw fail("库存不足");
        if (!money(paramNumber(r, priceKey)).equals(money(num * num(g, "shop_price")))) throw fail("商品价格不正确");
        for (JSONObject c : where("cart", "goods_id", g.optString("goods_id"))) {
            if (mine(c, u)) {
                c.put("goods_num", String.valueOf(c.optInt("goods_num") + num));
                return ok(msg);
            }
        }
        insert("cart", "id", new JSONObject().put("user_id", u.optString("user_id")).put("goods_id", g.optString("goods_id"))
                .put("goods_num", String.valueOf(num)));
        return ok(msg);
    }

    static JSONObject myCart(JSONObject u, String id) {
        JSONObject c = find("cart", "id", id);
        if (c == null || !mine(c, u)) throw fail("购物车商品不存在");
        return c;
    }

    static JSONObject delCart(Backend.Req r) throws Exception {
        delete("cart", myCart(me(r), param(r, "cart_id")));
        return ok("删除成功");
    }

    static JSONObject checkout(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        JSONArray sel;
        try {
            sel = new JSONArray(param(r, "c_josn"));
        } catch (Exception e) {
            throw fail("请选择商品");
        }
        if (sel.length() == 0 || sel.length() % 2 != 0) throw fail("请选择商品");
        JSONArray rows = new JSONArray();
        JSONArray ids = new JSONArray();
        double total = 0;
        for (int i = 0; i < sel.length(); i += 2) {
            myCart(u, sel.optString(i));
            if (sel.optInt(i + 1) < 1) throw fail("商品数量不正确");
        }
        for (int i = 0; i < sel.length(); i += 2) {
            JSONObject c = myCart(u, sel.optString(i));
            int num = sel.optInt(i + 1);
            c.put("goods_num", String.valueOf(num));
            JSONObject row = cartRow(c);
            total += num * num(row, "goods_price");
            rows.put(row);
            ids.put(c.optString("id"));
        }
        u.put("pending", ids);
        JSONObject addr = null;
        for (JSONObject a : where("addresses", "user_id", u.optString("user_id"))) if (addr == null || a.optInt("is_default") == 1) addr = a;
        return ok("请确认订单").put("result", rows).put("money", money(total)).put("kyye", u.optString("kyye"))
                .put("kyjf", u.optString("jifen")).put("bl", cfg("bl"))
                .put("address", addr == null ? new JSONObject().put("address_id", JSONObject.NULL) : addressRow(addr));
    }

    static JSONObject placeOrder(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        JSONArray ids = u.optJSONArray("pending");
        if (ids == null || ids.length() == 0) throw fail("请重新选择商品");
        JSONObject addr = find("addresses", "address_id", param(r, "address_id"));
        if (addr == null || !mine(addr, u)) throw fail("收货地址不存在");
        double yue = paramNumber(r, "kyye") > 0 ? paramNumber(r, "kyye") : 0;
        double jf = paramNumber(r, "kyjf") > 0 ? paramNumber(r, "kyjf") : 0;
        double total = 0;
        JSONArray goods = new JSONArray();
        List<JSONObject> lines = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) lines.add(myCart(u, ids.optString(i)));
        for (JSONObject c : lines) {
            JSONObject g = find("goods", "goods_id", c.optString("goods_id"));
            int num = c.optInt("goods_num");
            if (num > g.optInt("store_count")) throw fail(g.optString("goods_name") + "库存不足");
            total += num * num(g, "shop_price");
            goods.put(pick(g, "goods_id", "goods_name").put("goods_num", String.valueOf(num)).put("goods_price", g.optString("shop_price"))
                    .put("original_img", "Uploads/goods/" + g.optString("goods_id") + ".png"));
        }
        double due = total - yue - jf / Double.parseDouble(cfg("bl"));
        if (due < -1e-9) throw fail("抵扣金额不能超过订单金额");
        if (jf > num(u, "jifen")) throw fail("积分不足");
        spend(u, "kyye", yue, "订单余额抵扣");
        u.put("jifen", String.valueOf((long) (num(u, "jifen") - jf)));
        for (JSONObject c : lines) {
            JSONObject g = find("goods", "goods_id", c.optString("goods_id"));
            g.put("store_count", String.valueOf(g.optInt("store_count") - c.optInt("goods_num")));
            g.put("sales", String.valueOf(g.optInt("sales") + c.optInt("goods_num")));
            delete("cart", c);
        }
        u.remove("pending");
        JSONObject o = insert("orders", "order_id", new JSONObject().put("user_id", u.optString("user_id")).put("status", "1")
                .put("total_amount", money(total)).put("order_amount", money(Math.max(0, due))).put("yue", money(yue)).put("jf", String.valueOf((long) jf))
                .put("address_id", addr.optString("address_id")).put("user_note", param(r, "user_note")).put("add_time", now()).put("goodses", goods));
        o.put("order_sn", "SN" + date(now(), "yyyyMMddHHmmss") + o.optString("order_id"));
        return ok("下单成功").put("order", orderRow(o));
    }

    static JSONObject orders(Backend.Req r) throws Exception {
        String type = param(r, "type");
        JSONArray a = new JSONArray();
        for (JSONObject o : sorted(where("orders", "user_id", me(r).optString("user_id")), "add_time")) {
            if (type.isEmpty() || o.optString("status").equals(type)) a.put(orderRow(o));
        }
        return ok("获取成功").put("data", a).put("result", a);
    }

    static JSONObject myOrder(Backend.Req r, JSONObject u, String status) {
        JSONObject o = find("orders", "order_id", param(r, "order_id"));
        if (o == null || !mine(o, u)) throw fail("订单不存在");
        if (!o.optString("status").equals(status)) throw fail("订单状态错误");
        return o;
    }

    static JSONObject cancelOrder(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        JSONObject o = myOrder(r, u, "1");
        if (num(o, "yue") > 0) {
            add(u, "kyye", num(o, "yue"));
            log(u, 1, "ye", "+" + o.optString("yue"), "取消订单退回");
        }
        u.put("jifen", String.valueOf((long) (num(u, "jifen") + num(o, "jf"))));
        JSONArray goods = o.optJSONArray("goodses");
        for (int i = 0; i < goods.length(); i++) {
            JSONObject g = find("goods", "goods_id", goods.getJSONObject(i).optString("goods_id"));
            if (g != null) g.put("store_count", String.valueOf(g.optInt("store_count") + goods.getJSONObject(i).optInt("goods_num")));
        }
        delete("orders", o);
        return ok("订单已取消");
    }

    static JSONObject payOrder(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        JSONObject o = myOrder(r, u, "1");
        if (!param(r, "pay_code").equals("1")) throw fail("暂不支持该支付方式");
        spend(u, "kyye", num(o, "order_amount"), "订单支付 " + o.optString("order_sn"));
        add(u, "xfje", num(o, "total_amount"));
        o.put("status", "2");
        return ok("支付成功");
    }

    static JSONObject confirmOrder(Backend.Req r) throws Exception {
        myOrder(r, me(r), "3").put("status", "4");
        return ok("确认收货成功");
    }

    // ---------------------------------------------------------------- addresses, cards

    static JSONObject addresses(Backend.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : where("addresses", "user_id", me(r).optString("user_id"))) a.put(addressRow(o));
        return ok("获取成功").put("result", a);
    }

    static JSONObject saveAddress(Backend.Req r, boolean edit) throws Exception {
        JSONObject u = me(r);
        JSONObject a;
        if (edit) {
            a = find("addresses", "address_id", param(r, "address_id"));
            if (a == null || !mine(a, u)) throw fail("收货地址不存在");
        } else {
            a = insert("addresses", "address_id", new JSONObject().put("user_id", u.optString("user_id")));
        }
        for (String k : new String[]{"consignee", "mobile", "province", "city", "district", "address"}) {
            if (param(r, k).isEmpty()) {
                if (!edit) delete("addresses", a);
                throw fail("请填写完整的收货信息");
            }
            a.put(k, param(r, k));
        }
        List<JSONObject> mineList = where("addresses", "user_id", u.optString("user_id"));
        boolean def = param(r, "is_default").equals("1") || param(r, "is_default").equals("true") || mineList.size() == 1;
        if (def) for (JSONObject o : mineList) o.put("is_default", "0");
        if (def || !a.has("is_default")) a.put("is_default", def ? "1" : "0");
        return ok(edit ? "修改成功" : "添加成功").put("result", addressRow(a));
    }

    static JSONObject cards(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        JSONArray a = new JSONArray();
        for (JSONObject c : where("cards", "user_id", u.optString("user_id"))) {
            String no = c.optString("cart_no");
            a.put(pick(c, "id", "name", "phone", "bank_name", "cart_no").put("cart_no2", no.substring(Math.max(0, no.length() - 4))));
        }
        return ok("获取成功").put("smrz", u.optInt("smrz")).put("result", a);
    }

    static JSONObject addCard(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        if (!u.optString("smrz").equals("1")) throw fail("请先实名认证");
        if (param(r, "name").isEmpty() || param(r, "bank_name").isEmpty()) throw fail("请填写完整的银行卡信息");
        if (!param(r, "cart_no").matches("\\d{12,19}")) throw fail("银行卡号格式不正确");
        insert("cards", "id", new JSONObject().put("user_id", u.optString("user_id")).put("name", param(r, "name"))
                .put("phone", param(r, "phone")).put("cart_no", param(r, "cart_no")).put("bank_name", param(r, "bank_name")));
        return ok("添加成功");
    }

    // ---------------------------------------------------------------- shops

    static JSONObject shop(String id) {
        JSONObject s = find("shops", "id", id);
        if (s == null || !s.optString("state").equals("2")) throw fail("商家不存在");
        return s;
    }

    static List<JSONObject> openShops(String city) {
        List<JSONObject> in = new ArrayList<>();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : where("shops", "state", "2")) (s.optString("city").startsWith(city) && !city.isEmpty() ? in : out).add(s);
        in.addAll(out);
        return in;
    }

    static double km(String jw, double lat, double lng) {
        String[] p = jw.split(",");
        double la = Math.toRadians(Double.parseDouble(p[1])), lb = Math.toRadians(lat);
        double d = Math.sin((lb - la) / 2) * Math.sin((lb - la) / 2)
                + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(lng - Double.parseDouble(p[0])) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(d));
    }

    static JSONObject shops(Backend.Req r, String key) throws Exception {
        String name = param(r, "shop_name"), ind = param(r, "industry_id"), indName = param(r, "industry");
        final double lat = paramNumber(r, "lat"), lng = paramNumber(r, "log");
        final String city = param(r, "city");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject s : openShops(param(r, "city"))) {
            if (!s.optString("shop_name").contains(name)) continue;
            JSONObject i = find("industries", "id", s.optString("industry_id"));
            if (!ind.isEmpty() && !ind.equals("0") && !ind.equals(s.optString("industry_id"))) continue;
            if (ind.isEmpty() && !indName.isEmpty() && !indName.equals(i.optString("name"))) continue;
            hits.add(s);
        }
        boolean near = !Double.isNaN(lat) && !Double.isNaN(lng);
        if (near) {
            Collections.sort(hits, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    int local = Boolean.compare(!a.optString("city").startsWith(city), !b.optString("city").startsWith(city));
                    return local != 0 ? local : Double.compare(km(a.optString("j_w_du"), lat, lng), km(b.optString("j_w_du"), lat, lng));
                }
            });
        }
        int p = page(r);
        JSONArray a = new JSONArray();
        for (JSONObject s : slice(hits, p)) {
            double d = near ? km(s.optString("j_w_du"), lat, lng) : -1;
            a.put(shopRow(s, d < 0 ? "" : d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.US, "%.1fkm", d)));
        }
        return ok(hits.isEmpty() ? "暂无商家" : "获取成功").put("page", p).put(key, a);
    }

    static JSONObject nearShop(Backend.Req r) throws Exception {
        List<JSONObject> all = openShops(param(r, "city"));
        JSONArray hot = new JSONArray(), fresh = new JSONArray(), ind = new JSONArray();
        for (JSONObject s : sorted(new ArrayList<>(all), "sales").subList(0, Math.min(3, all.size()))) hot.put(shopRow(s, ""));
        for (JSONObject s : sorted(new ArrayList<>(all), "add_time").subList(0, Math.min(3, all.size()))) fresh.put(shopRow(s, ""));
        for (JSONObject i : where("industries", null, null)) ind.put(pick(i, "id", "name").put("img", absoluteUrl("Uploads/industry/1.png")));
        return ok("获取成功").put("ad", banners("near", false).getJSONArray("result")).put("industry", ind).put("user1", hot).put("user2", fresh);
    }

    static JSONObject shopLbt(Backend.Req r) throws Exception {
        JSONObject s = shop(param(r, "shop_id"));
        JSONArray a = new JSONArray();
        for (JSONObject i : where("shop_images", "shop_id", s.optString("id"))) a.put(new JSONObject().put("image_url", i.optString("image_url")));
        if (a.length() == 0) a.put(new JSONObject().put("image_url", s.optString("men_img")));
        return ok("获取成功").put("result", a);
    }

    static JSONObject ownShop(Backend.Req r) {
        JSONObject s = find("shops", "user_id", param(r, "user_id"));
        if (s == null) throw fail("请先申请成为商家");
        return s;
    }

    static JSONObject applyShop(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        if (find("shops", "user_id", u.optString("user_id")) != null) throw fail("您已申请过商家");
        if (!u.optString("user_type1").equals("1")) throw fail("请升级VIP会员");
        for (String k : new String[]{"shop_name", "province", "city", "district", "licence", "men_img"}) {
            if (param(r, k).isEmpty()) throw fail("请填写完整的申请信息");
        }
        insert("shops", "id", new JSONObject().put("user_id", u.optString("user_id")).put("shop_name", param(r, "shop_name"))
                .put("province", param(r, "province")).put("city", param(r, "city")).put("district", param(r, "district"))
                .put("address", param(r, "province") + param(r, "city") + param(r, "district") + param(r, "address")).put("licence", param(r, "licence"))
                .put("men_img", param(r, "men_img")).put("phone", u.optString("phone")).put("people", u.optString("real_name"))
                .put("business", "").put("industry_id", "7").put("type_id", "").put("j_w_du", "116.40,39.90")
                .put("state", "0").put("agent_id", "").put("sales", "0").put("add_time", now()));
        u.put("user_type2", "1");
        return ok("申请已提交，请完善店铺信息等待审核");
    }

    static JSONObject shopInfoOwn(Backend.Req r) throws Exception {
        JSONObject s = ownShop(r);
        JSONObject type = find("goods_types", "id", s.optString("type_id"));
        JSONArray imgs = new JSONArray();
        for (JSONObject i : where("shop_images", "shop_id", s.optString("id"))) imgs.put(pick(i, "id", "image_url"));
        return ok("获取成功").put("result", pick(s, "shop_name", "people", "phone", "address", "business", "city", "j_w_du")
                .put("industry", type == null ? "" : type.optString("mobile_name")).put("industry_id", s.optString("type_id"))).put("images", imgs);
    }

    static JSONObject shopInfoSave(Backend.Req r) throws Exception {
        JSONObject s = ownShop(r);
        for (String k : new String[]{"shop_name", "phone", "people", "address", "business", "industry", "j_w_du"}) {
            if (param(r, k).isEmpty()) throw fail("请填写完整的店铺信息");
        }
        if (find("goods_types", "id", param(r, "industry")) == null) throw fail("行业类别不存在");
        for (String k : new String[]{"shop_name", "phone", "people", "address", "business", "j_w_du"}) s.put(k, param(r, k));
        s.put("type_id", param(r, "industry")).put("state", "2");
        return ok("提交成功，审核已通过");
    }

    static JSONObject upload(Backend.Req r, String dir, String part) throws Exception {
        String path = Backend.store(dir, r, part);
        if (path == null) throw fail("请选择图片");
        return ok("上传成功").put("result", path);
    }

    static JSONObject shopImage(Backend.Req r, boolean replace) throws Exception {
        JSONObject s = ownShop(r);
        JSONObject img;
        if (replace) {
            img = find("shop_images", "id", param(r, "id"));
            if (img == null || !img.optString("shop_id").equals(s.optString("id"))) throw fail("图片不存在");
        } else {
            img = new JSONObject().put("shop_id", s.optString("id"));
        }
        String path = Backend.store("shop", r, "images");
        if (path == null) throw fail("请选择图片");
        img.put("image_url", path);
        if (!replace) insert("shop_images", "id", img);
        return ok("上传成功").put("id", img.optString("id")).put("result", path);
    }

    static JSONObject shopCenter(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        JSONObject s = ownShop(r);
        if (!s.optString("state").equals("2")) return new JSONObject().put("status", -1).put("msg", "店铺审核中").put("shop_name", s.optString("shop_name"));
        double sum = 0;
        for (JSONObject d : where("deals", "shop_id", s.optString("id"))) sum += num(d, "money");
        return ok("获取成功").put("shop_name", s.optString("shop_name")).put("jfzye", money(sum)).put("dfjf", u.optString("sdfye"))
                .put("yfjf", u.optString("syfye")).put("head_pic", u.optString("head_pic"));
    }

    static JSONObject applyAgent(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        if (u.optString("user_type3").equals("1")) throw fail("您已是代理商");
        if (param(r, "province").isEmpty() || param(r, "city").isEmpty() || param(r, "district").isEmpty()) throw fail("请选择代理区域");
        if (!(paramNumber(r, "cash") > 0) || param(r, "people").isEmpty()) throw fail("请填写完整的申请信息");
        u.put("user_type3", "1").put("qu", param(r, "province") + param(r, "city") + param(r, "district")).put("dai", param(r, "district") + "代理商");
        return ok("申请成功");
    }

    static List<JSONObject> agentShopList(JSONObject u) {
        if (!u.optString("user_type3").equals("1")) throw fail("您还不是代理商");
        return where("shops", "agent_id", u.optString("user_id"));
    }

    static List<JSONObject> dealsOf(List<JSONObject> shops, String pattern) {
        List<JSONObject> out = new ArrayList<>();
        String today = pattern == null ? "" : date(now(), pattern);
        for (JSONObject s : shops) {
            for (JSONObject d : where("deals", "shop_id", s.optString("id"))) {
                if (pattern == null || date(d.optString("time"), pattern).equals(today)) out.add(d);
            }
        }
        return sorted(out, "time");
    }

    static double sum(List<JSONObject> rows, String k) {
        double v = 0;
        for (JSONObject o : rows) v += num(o, k);
        return v;
    }

    static JSONObject agentCenter(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        List<JSONObject> shops = agentShopList(u);
        return ok("获取成功").put("kyye", u.optString("dkyye")).put("today", money(sum(dealsOf(shops, "yyyy-MM-dd"), "money")))
                .put("month", money(sum(dealsOf(shops, "yyyy-MM"), "money"))).put("dai", u.optString("dai")).put("head_pic", u.optString("head_pic"));
    }

    static JSONObject qxsjRow(JSONObject s) throws Exception {
        JSONObject owner = find("users", "user_id", s.optString("user_id"));
        return pick(s, "user_id", "shop_name", "phone").put("head_pic", owner == null ? "" : owner.optString("head_pic"))
                .put("sjdpsy", money(sum(dealsOf(Collections.singletonList(s), null), "money")));
    }

    static JSONObject agentShops(Backend.Req r) throws Exception {
        List<JSONObject> page = slice(agentShopList(me(r)), page(r));
        JSONArray groups = new JSONArray();
        for (JSONObject i : where("industries", null, null)) {
            JSONArray g = new JSONArray();
            for (JSONObject s : page) if (s.optString("industry_id").equals(i.optString("id"))) g.put(qxsjRow(s));
            if (g.length() > 0) groups.put(g);
        }
        return ok("获取成功").put("page", page(r)).put("result", groups);
    }

    static JSONObject agentSearch(Backend.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject s : agentShopList(me(r))) {
            if (s.optString("shop_name").contains(param(r, "name")) || s.optString("phone").contains(param(r, "name"))) a.put(qxsjRow(s));
        }
        return ok(a.length() == 0 ? "没有找到相关商家" : "获取成功").put("result", a);
    }

    static JSONObject agentShopDetail(Backend.Req r) throws Exception {
        JSONObject s = ownShop(r);
        List<JSONObject> all = dealsOf(Collections.singletonList(s), null);
        return ok("获取成功").put("bysy", money(sum(dealsOf(Collections.singletonList(s), "yyyy-MM"), "money")))
                .put("jrsy", money(sum(dealsOf(Collections.singletonList(s), "yyyy-MM-dd"), "money")))
                .put("count", all.size()).put("result", money(sum(all, "money"))).put("kdrq", s.optString("add_time"));
    }

    static JSONObject deals(Backend.Req r, Object shops, boolean grouped, String period) throws Exception {
        @SuppressWarnings("unchecked")
        List<JSONObject> list = shops instanceof List ? (List<JSONObject>) shops : Collections.singletonList((JSONObject) shops);
        boolean byShop = shops instanceof List;
        List<JSONObject> all = dealsOf(list, period);
        int p = page(r);
        JSONObject out = ok(all.isEmpty() ? "暂无记录" : "获取成功").put("page", p).put("jifen", money(sum(all, "money")));
        if (grouped) {
            JSONObject g = new JSONObject();
            for (JSONObject d : slice(all, p)) {
                String day = date(d.optString("time"), "yyyy-MM-dd");
                if (!g.has(day)) g.put(day, new JSONArray());
                g.getJSONArray(day).put(dealRow(d, byShop));
            }
            return out.put("result", g);
        }
        JSONArray a = new JSONArray();
        for (JSONObject d : slice(all, p)) a.put(dealRow(d, byShop));
        return out.put("result", a);
    }

    static JSONObject payee(Backend.Req r) {
        JSONObject s = param(r, "type").equals("1") ? find("shops", "user_id", param(r, "shop_id")) : find("shops", "id", param(r, "shop_id"));
        if (s == null) s = find("shops", "id", param(r, "shop_id"));
        if (s == null || !s.optString("state").equals("2")) throw fail("商家不存在");
        return s;
    }

    static JSONObject payShop(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        double v = amount(r, "money");
        JSONObject s = payee(r);
        if (!param(r, "pay_code").equals("3")) throw fail("暂不支持该支付方式");
        spend(u, "kyye", v, "向商家付款 " + s.optString("shop_name"));
        add(u, "xfje", v);
        add(u, "dfye", v);
        log(u, 1, "df", money(v), "消费奖励 " + s.optString("shop_name"));
        insert("deals", "id", new JSONObject().put("shop_id", s.optString("id")).put("phone", u.optString("phone")).put("money", money(v))
                .put("jifen", String.valueOf((long) v)).put("gave", "0").put("kind", "pay").put("time", now()));
        s.put("sales", String.valueOf(s.optInt("sales") + 1));
        return ok("付款成功");
    }

    static double fee(Backend.Req r) {
        return Math.round(amount(r, "money") * Double.parseDouble(cfg("subform_bl")) * 100) / 100.0;
    }

    static JSONObject subformPay(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        JSONObject s = ownShop(r);
        if (!s.optString("state").equals("2")) throw fail("请等待总部审核");
        JSONObject member = need(find("users", "phone", param(r, "phone")), "会员不存在");
        double v = amount(r, "money"), f = fee(r);
        spend(u, "kyye", f, "会员报单 " + member.optString("phone"));
        add(member, "dfye", v);
        add(member, "xfje", v);
        log(member, 1, "df", money(v), "消费奖励 " + s.optString("shop_name"));
        insert("deals", "id", new JSONObject().put("shop_id", s.optString("id")).put("phone", member.optString("phone")).put("money", money(v))
                .put("jifen", String.valueOf((long) v)).put("gave", "0").put("kind", "bd").put("time", now()));
        return ok("报单成功");
    }

    static JSONObject subformTotal(Backend.Req r) throws Exception {
        double v = 0;
        for (JSONObject d : where("deals", "shop_id", ownShop(r).optString("id"))) if (d.optString("kind").equals("bd")) v += num(d, "money");
        return ok("获取成功").put("result", money(v));
    }

    // ---------------------------------------------------------------- account

    static JSONObject phoneCode(Backend.Req r) throws Exception {
        String phone = param(r, "phone");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        String code = String.valueOf(1000 + RND.nextInt(9000));
        Backend.codes.put(phone, code);
        return ok("验证码已发送").put("data", code);
    }

    static JSONObject register(Backend.Req r) throws Exception {
        String phone = param(r, "phone");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        if (find("users", "phone", phone) != null) throw fail("该手机号已注册");
        checkCode(r, phone);
        String pw = password(r, "password1", "password2");
        String ref = param(r, "tuijian");
        JSONObject referrer = ref.isEmpty() ? null : find("users", "phone", ref);
        if (referrer == null && !ref.isEmpty()) referrer = need(find("users", "user_id", ref), "推荐人不存在");
        JSONObject u = new JSONObject(Backend.db.getJSONObject("user_defaults").toString());
        u.put("phone", phone).put("password", pw).put("nickname", "用户" + phone.substring(7)).put("reg_time", now())
                .put("tuijian", referrer == null ? "" : referrer.optString("user_id"));
        insert("users", "user_id", u);
        Backend.codes.remove(phone);
        return ok("注册成功");
    }

    static JSONObject login(Backend.Req r) throws Exception {
        JSONObject u = need(find("users", "phone", param(r, "phone")), "该手机号未注册");
        if (!u.optString("password").equals(param(r, "password"))) throw fail("密码错误");
        return ok("登录成功").put("result", pick(u, "user_id", "nickname", "phone", "head_pic", "user_type1", "user_type2", "user_type3"));
    }

    static JSONObject resetPassword(Backend.Req r, String field, String msg) throws Exception {
        JSONObject u = need(find("users", "phone", param(r, "phone")), "该手机号未注册");
        checkCode(r, u.optString("phone"));
        u.put(field, field.equals("password") ? password(r, "password1", "password2") : password(r, "pay_password1", "pay_password2"));
        Backend.codes.remove(u.optString("phone"));
        return ok(msg);
    }

    static JSONObject changePassword(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        if (!u.optString("password").equals(param(r, "password"))) throw fail("原密码错误");
        u.put("password", password(r, "password_new1", "password_new2"));
        return ok("密码修改成功");
    }

    static JSONObject setPayPassword(Backend.Req r) throws Exception {
        checkCode(r, me(r).optString("phone"));
        me(r).put("pay_password", password(r, "pay_password1", "pay_password2"));
        return ok("支付密码设置成功");
    }

    static JSONObject home(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        JSONObject s = find("shops", "user_id", u.optString("user_id"));
        int state = s == null ? -1 : s.optInt("state");
        return ok("获取成功").put("result", pick(u, "kyye", "dfye", "yfye")).put("sfdj1", state >= 1 ? "1" : "0").put("sfdj2", state == 2 ? "1" : "0");
    }

    static JSONObject balances(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        return ok("获取成功").put("kyye", u.optString(utypeField(r, "kyye"))).put("czye", u.optString("czye")).put("yfye", u.optString(utypeField(r, "yfye")))
                .put("dfye", u.optString(utypeField(r, "dfye"))).put("result", pick(u, "kyye", "czye", "yfye", "dfye"));
    }

    static JSONObject logs(Backend.Req r, String kind, String total) throws Exception {
        JSONObject u = me(r);
        String utype = String.valueOf(Math.max(1, (int) (paramNumber(r, "utype") > 0 ? paramNumber(r, "utype") : 1)));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : where("logs", "user_id", u.optString("user_id"))) {
            if (l.optString("kind").equals(kind) && l.optString("utype").equals(utype)) rows.add(l);
        }
        int p = page(r);
        JSONArray a = new JSONArray();
        for (JSONObject l : slice(sorted(rows, "time"), p)) a.put(pick(l, "money", "time", "remark").put("date", date(l.optString("time"), "yyyy-MM-dd HH:mm")));
        JSONObject out = ok(rows.isEmpty() ? "暂无记录" : "获取成功").put("page", p).put("result", a);
        if (total != null) out.put(total, u.optString(utypeField(r, total))).put(kind + "jf", u.optString(utypeField(r, total)));
        return out;
    }

    static JSONObject rebateToBalance(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        double v = amount(r, "dzjf");
        if (v < Double.parseDouble(cfg("tx_min"))) throw fail("转出数额不能小于100");
        String from = utypeField(r, "yfye");
        if (num(u, from) + 1e-9 < v) throw fail("余额不足");
        double in = Math.floor(v * Double.parseDouble(cfg("rebate")) * 100) / 100;
        add(u, from, -v);
        add(u, "kyye", in);
        log(u, Math.max(1, (int) paramNumber(r, "utype")), "yf", "-" + money(v), "转入账户余额");
        log(u, 1, "ye", "+" + money(in), "返利转入");
        return ok("转入成功，到账" + money(in) + "元");
    }

    static JSONObject consumeRecharge(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        double v = amount(r, "money");
        spend(u, "kyye", v, "消费充值");
        add(u, "czye", v);
        return ok("充值成功");
    }

    static JSONObject withdraw(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        JSONObject card = find("cards", "id", param(r, "bank_id"));
        if (card == null || !mine(card, u)) throw fail("银行卡不存在");
        double v = amount(r, "tx_money");
        if (v < Double.parseDouble(cfg("tx_min"))) throw fail("单次提现最低100元");
        int utype = Math.max(1, (int) (paramNumber(r, "utype") > 0 ? paramNumber(r, "utype") : 1));
        String no = card.optString("cart_no");
        String to = "提现到" + card.optString("bank_name") + " 尾号" + no.substring(Math.max(0, no.length() - 4));
        spend(u, utypeField(r, "kyye"), v, "余额提现");
        log(u, utype, "tx", money(v), to);
        return ok("提现申请已提交");
    }

    static JSONObject qrcode(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        return ok("获取成功").put("result", "https://www.shopmall.example/index.php/Api/index/app_load1?tuijian=" + u.optString("phone"))
                .put("tuijian", u.optString("phone")).put("nickname", u.optString("nickname")).put("head_pic", u.optString("head_pic"));
    }

    static JSONObject details(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        return ok("获取成功").put("result", pick(u, "nickname", "real_name", "idcode", "zc_regoin", "head_pic")
                .put("user_head_pic", u.optString("head_pic")).put("mobile", u.optString("phone"))
                .put("dengji", u.optString("user_type1").equals("1") ? "VIP会员" : "普通会员").put("smrz", u.optInt("smrz")));
    }

    static JSONObject verify(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        if (param(r, "real_name").isEmpty()) throw fail("请输入姓名");
        if (!param(r, "idcode").matches("\\d{17}[\\dXx]|\\d{15}")) throw fail("身份证号码格式不正确");
        u.put("real_name", param(r, "real_name")).put("idcode", param(r, "idcode")).put("smrz", "1");
        return ok("实名认证成功");
    }

    static JSONObject uploadHead(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        JSONObject out = upload(r, "head", "attach");
        u.put("head_pic", out.getString("result"));
        return out;
    }

    static List<JSONObject> fans(JSONObject u, int level) {
        List<String> ids = Collections.singletonList(u.optString("user_id"));
        List<JSONObject> out = new ArrayList<>();
        for (int l = 1; l <= level; l++) {
            out = new ArrayList<>();
            for (JSONObject f : where("users", null, null)) if (ids.contains(f.optString("tuijian"))) out.add(f);
            ids = new ArrayList<>();
            for (JSONObject f : out) ids.add(f.optString("user_id"));
        }
        return out;
    }

    static JSONObject fansCount(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        int a = fans(u, 1).size(), b = fans(u, 2).size(), c = fans(u, 3).size();
        return ok("获取成功").put("count", a + b + c).put("count1", a).put("count2", b).put("count3", c);
    }

    static JSONObject fansList(JSONObject u, int level, boolean shopsOnly) throws Exception {
        if (level < 1 || level > 3) throw fail("粉丝等级不正确");
        JSONArray a = new JSONArray();
        for (int l = shopsOnly ? 1 : level; l <= level; l++) {
            for (JSONObject f : fans(u, l)) if (!shopsOnly || find("shops", "user_id", f.optString("user_id")) != null) a.put(fanRow(f));
        }
        return ok(a.length() == 0 ? "暂无数据" : "获取成功").put("result", a);
    }

    static JSONObject fanInfo(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        String[] names = {"一级粉丝", "二级粉丝", "三级粉丝"};
        for (int l = 1; l <= 3; l++) {
            for (JSONObject f : fans(u, l)) {
                if (f.optString("user_id").equals(param(r, "uid"))) {
                    return ok("获取成功").put("result", fanRow(f).put("xfje", f.optString("xfje")).put("type", names[l - 1]));
                }
            }
        }
        throw fail("粉丝不存在");
    }

    static JSONObject buyVip(Backend.Req r) throws Exception {
        JSONObject u = me(r);
        if (u.optString("user_type1").equals("1")) throw fail("您已是VIP会员");
        double price = Double.parseDouble(cfg("vip_price"));
        String pay = param(r, "utype");
        if (pay.equals("1")) return alipay(u, "vip", price, "购买VIP会员", "VIP会员");
        if (!pay.equals("3")) throw fail("暂不支持该支付方式");
        spend(u, "kyye", price, "购买VIP会员");
        u.put("user_type1", "1");
        return ok("开通成功");
    }

    static JSONObject alipay(JSONObject u, String kind, double fee, String subject, String body) throws Exception {
        String no = date(now(), "yyyyMMddHHmmss") + (++Backend.seq);
        JSONObject o = insert("payorders", null, new JSONObject().put("out_trade_no", no).put("user_id", u.optString("user_id"))
                .put("kind", kind).put("subject", subject).put("body", body).put("total_fee", money(fee)).put("paid", "0").put("time", now()));
        return ok("订单已创建").put("result", pick(o, "out_trade_no", "subject", "body", "total_fee")
                .put("notify_url", "https://www.shopmall.example/index.php/Api/Alipay/notify"));
    }

    // ---------------------------------------------------------------- articles, fhq

    static JSONObject articles(String type) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : sorted(where("articles", "type", type), "add_time")) a.put(artRow(o));
        return ok("获取成功").put("result", a);
    }

    static JSONObject article(Backend.Req r) throws Exception {
        JSONObject a = need(find("articles", "article_id", param(r, "article_id")), "文章不存在");
        return ok("获取成功").put("result", artRow(a).put("content", a.optString("content")));
    }

    static List<JSONObject> fhqRows(Backend.Req r) {
        List<JSONObject> out = new ArrayList<>();
        String utype = param(r, "utype").isEmpty() ? "1" : param(r, "utype");
        for (JSONObject f : where("fhq", "user_id", me(r).optString("user_id"))) if (f.optString("utype").equals(utype)) out.add(f);
        return out;
    }

    static JSONObject fhqRow(JSONObject f) throws Exception {
        return pick(f, "id", "fhq_id", "fhqz", "yffhqz", "add_time").put("kyfhqz", money(num(f, "fhqz") - num(f, "yffhqz")));
    }

    static JSONObject fhq(Backend.Req r) throws Exception {
        List<JSONObject> l = fhqRows(r);
        double all = sum(l, "fhqz"), paid = sum(l, "yffhqz");
        return ok("获取成功").put("fhqz", money(all)).put("yffhqz", money(paid)).put("kyfhqz", money(all - paid));
    }

    static JSONObject fhqList(Backend.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject f : fhqRows(r)) a.put(fhqRow(f));
        return ok(a.length() == 0 ? "暂无分红权" : "获取成功").put("result", a);
    }

    static JSONObject fhqInfo(Backend.Req r) throws Exception {
        for (JSONObject f : fhqRows(r)) {
            if (f.optString("fhq_id").equals(param(r, "id")) || f.optString("id").equals(param(r, "id"))) {
                JSONArray list = new JSONArray();
                JSONArray src = f.optJSONArray("list");
                for (int i = 0; src != null && i < src.length(); i++) {
                    JSONObject p = src.getJSONObject(i);
                    list.put(pick(p, "money", "time").put("date", date(p.optString("time"), "yyyy-MM-dd")));
                }
                return ok("获取成功").put("result", fhqRow(f)).put("fhq_list", list);
            }
        }
        throw fail("分红权不存在");
    }
}
