/*
 * Part of the content server stand-in: the shop's coupon check of the "/public" API (coupon's
 * CouponManager). Coupons are the collection "coupons" (seed/coupon.json): code, type (1 = a
 * deduction in yuan, else a discount), deduction, discount, start_time and stop_time (ms), and
 * used_by / used_time once redeemed. Both calls need a signed-in user; an unknown, used, not yet valid
 * or expired code is refused with {"error", "message"}; "use" marks the coupon redeemed by that user.
 */
package com.norrenia.contentserver;

import org.json.JSONObject;

public class CouponRoutes {
    private final ContentServer server;

    public CouponRoutes(ContentServer server) {
        this.server = server;
        server.on("GET", "public/shops/([^/]+)/validate", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            JSONObject coupon = user == null ? null : usable(req.group(1), resp);
            if (coupon != null) resp.json(coupon);
        });
        server.on("POST", "public/shops/([^/]+)/use", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            JSONObject coupon = user == null ? null : usable(req.group(1), resp);
            if (coupon == null) return;
            coupon.put("used_by", user.opt("id")).put("used_time", System.currentTimeMillis());
            resp.json(coupon);
        });
    }

    /** The coupon of the code if it can still be redeemed, else null after answering why not. */
    private JSONObject usable(String code, ContentServer.Response resp) throws Exception {
        JSONObject coupon = server.find("coupons", "code", code);
        if (coupon == null) {
            PublicRoutes.error(resp, 404, "not_found", "优惠码不存在");
        } else if (coupon.has("used_by")) {
            PublicRoutes.error(resp, 400, "used", "该优惠码已使用");
        } else if (coupon.optLong("start_time") > System.currentTimeMillis()) {
            PublicRoutes.error(resp, 400, "not_started", "该优惠券尚未生效");
        } else if (coupon.optLong("stop_time") < System.currentTimeMillis()) {
            PublicRoutes.error(resp, 400, "expired", "该优惠券已过期");
        } else {
            return coupon;
        }
        return null;
    }
}
