// Stand-in for the game's pay backends (part of StandInServer, which hands it the paths below): the
// game server's orders, catalogue and goods, and the payment (pipo) server's checks of them. It keeps
// each order it creates and moves it along as the payment's requests come; errors use the SDK's own
// pay codes (-101 not logged in, -2008 unknown product, -1009 bad signature, -2013 unknown order,
// -2009 product not of the order, -2012 no token).
//   POST /bsdk/pay/order/create   JSON order params: a new order of a known product for the user
//                                 (sdkOpenId); data = Base64 pay info {sign, timestamp, merchant_id,
//                                 biz_content {order_id, amount_value, goods_detail, risk_info}}.
//   GET  /bsdk/pay/products       the catalogue: {products [{product_id, goods_type}]} (3: subscription).
//   GET  /bsdk/pay/goods          the goods with their activities, priced in USD cents.
//   POST /pipo/order/create       form {merchant_id, timestamp, sign, biz_content}: checks the sign of
//                                 the order's pay info; the order is being paid (status 1).
//   POST /pipo/receipt/check, /pipo/subscription/upload_token
//                                 form {biz_content {order_id, product_id, purchase_token ..}}: the
//                                 token of an order's purchase; the order is paid (status 2, a
//                                 subscription 6) unless setDeliveryHeld(true) keeps it at 1 (until
//                                 setDeliveryHeld(false)).
//   POST /pipo/order/query        form {order_no}: the order's status (data.status, data.subs_info.status).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayStandIn {
    public static final String MERCHANT_ID = "peltetra_merchant";
    private static final String SECRET = "standin-pay-secret";
    /** product id -> {goods type, price in USD cents}: the ids the store's catalogue holds. */
    private static final Map<String, int[]> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put("gem_60", new int[]{1, 99});
        CATALOGUE.put("gem_300", new int[]{1, 499});
        CATALOGUE.put("vip_month", new int[]{3, 999});
    }

    private int nextOrder = 1;
    private boolean deliveryHeld;
    /** order id -> the order as created, with its status, token and the count of its queries */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final List<JsonObject> uploads = new ArrayList<>();

    /** The orders created so far, by order id. */
    public synchronized Map<String, JsonObject> orders() {
        Map<String, JsonObject> copy = new LinkedHashMap<>();
        orders.forEach((id, order) -> copy.put(id, order.deepCopy()));
        return copy;
    }

    /** The token uploads so far, in arrival order: {order_id, product_id, code} (0 accepted). */
    public synchronized List<JsonObject> tokenUploads() {
        return StandInServer.copies(uploads);
    }

    /**
     * Whether the paid orders' delivery waits: their tokens are taken but they stay at status 1;
     * when it no longer waits, those orders are paid.
     */
    public synchronized void setDeliveryHeld(boolean held) {
        deliveryHeld = held;
        if (!held) {
            orders.values().stream().filter(o -> o.has("purchase_token") && o.get("status").getAsInt() == 1)
                    .forEach(o -> o.addProperty("status", CATALOGUE.get(StandInServer.string(o, "productId"))[0] == 3 ? 6 : 2));
        }
    }

    /** The answer for path, or null when the path is not one of the pay calls. */
    synchronized JsonObject answer(String path, byte[] body) {
        switch (path) {
            case "/bsdk/pay/order/create":
                return createOrder(ServicesStandIn.parse(body));
            case "/bsdk/pay/products":
                return products();
            case "/bsdk/pay/goods":
                return goods();
            case "/pipo/order/create":
                return payOrder(ServicesStandIn.query(new String(body, StandardCharsets.UTF_8)));
            case "/pipo/receipt/check":
            case "/pipo/subscription/upload_token":
                return uploadToken(ServicesStandIn.query(new String(body, StandardCharsets.UTF_8)));
            case "/pipo/order/query":
                return queryOrder(ServicesStandIn.query(new String(body, StandardCharsets.UTF_8)));
            default:
                return null;
        }
    }

    private JsonObject createOrder(JsonObject params) {
        String productId = StandInServer.string(params, "productId");
        String uid = StandInServer.string(params, "sdkOpenId");
        if (uid.isEmpty()) {
            return ServicesStandIn.error(-101, "not logged in");
        }
        int[] product = CATALOGUE.get(productId);
        if (product == null) {
            return ServicesStandIn.error(-2008, "unknown product " + productId);
        }
        String orderId = "PO" + (1000 + nextOrder++);
        JsonObject order = params.deepCopy();
        order.addProperty("order_id", orderId);
        order.addProperty("status", 0);
        orders.put(orderId, order);

        JsonObject risk = new JsonObject();
        risk.addProperty("uid", uid);
        risk.addProperty("did", StandInServer.string(params, "deviceId"));
        JsonObject goods = new JsonObject();
        goods.addProperty("product_id", productId);
        JsonObject biz = new JsonObject();
        biz.addProperty("order_id", orderId);
        biz.addProperty("amount_value", product[1] / 100.0);
        biz.addProperty("currency", "USD");
        biz.addProperty("goods_detail", goods.toString());
        biz.addProperty(product[0] == 3 ? "RiskInfo" : "risk_info", risk.toString());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject payInfo = new JsonObject();
        payInfo.addProperty("merchant_id", MERCHANT_ID);
        payInfo.addProperty("timestamp", Long.parseLong(timestamp));
        payInfo.addProperty("biz_content", biz.toString());
        payInfo.addProperty("sign", sign(timestamp, biz.toString()));
        JsonObject answer = ServicesStandIn.success(null);
        answer.addProperty("data", Base64.getEncoder().encodeToString(payInfo.toString().getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    private JsonObject products() {
        JsonObject answer = ServicesStandIn.success(null);
        com.google.gson.JsonArray products = new com.google.gson.JsonArray();
        CATALOGUE.forEach((id, product) -> {
            JsonObject item = new JsonObject();
            item.addProperty("product_id", id);
            item.addProperty("goods_type", product[0]);
            products.add(item);
        });
        answer.add("products", products);
        return answer;
    }

    private JsonObject goods() {
        com.google.gson.JsonArray goods = new com.google.gson.JsonArray();
        CATALOGUE.forEach((id, product) -> {
            JsonObject item = new JsonObject();
            item.addProperty("product_id", id);
            item.addProperty("goods_type", product[0]);
            item.addProperty("currency_type", "USD");
            item.addProperty("price", product[1]);
            item.addProperty("price_desc", String.format(java.util.Locale.ROOT, "$%.2f", product[1] / 100.0));
            item.addProperty("activity", id.equals("gem_300") ? "first purchase: double gems" : "");
            goods.add(item);
        });
        JsonObject data = new JsonObject();
        data.add("goods", goods);
        return ServicesStandIn.success(data);
    }

    private JsonObject payOrder(Map<String, String> form) {
        String biz = form.getOrDefault("biz_content", "");
        if (!sign(form.getOrDefault("timestamp", ""), biz).equals(form.get("sign"))
                || !MERCHANT_ID.equals(form.get("merchant_id"))) {
            return ServicesStandIn.error(-1009, "sign error");
        }
        JsonObject order = orders.get(StandInServer.string(JsonParser.parseString(biz).getAsJsonObject(), "order_id"));
        if (order == null) {
            return ServicesStandIn.error(-2013, "order not exist");
        }
        if (order.get("status").getAsInt() == 0) {
            order.addProperty("status", 1);
        }
        JsonObject answer = ServicesStandIn.success(null);
        answer.addProperty("order_id", order.get("order_id").getAsString());
        return answer;
    }

    private JsonObject uploadToken(Map<String, String> form) {
        JsonObject token = JsonParser.parseString(form.getOrDefault("biz_content", "{}")).getAsJsonObject();
        String orderId = StandInServer.string(token, "order_id");
        JsonObject order = orders.get(orderId);
        JsonObject answer;
        if (order == null) {
            answer = ServicesStandIn.error(-2013, "order not exist");
        } else if (!StandInServer.string(order, "productId").equals(StandInServer.string(token, "product_id"))) {
            answer = ServicesStandIn.error(-2009, "product is not the order's");
        } else if (StandInServer.string(token, "purchase_token").isEmpty()) {
            answer = ServicesStandIn.error(-2012, "no purchase token");
        } else {
            order.addProperty("purchase_token", StandInServer.string(token, "purchase_token"));
            if (!deliveryHeld) {
                order.addProperty("status", CATALOGUE.get(StandInServer.string(order, "productId"))[0] == 3 ? 6 : 2);
            }
            answer = ServicesStandIn.success(null);
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("order_id", orderId);
        upload.addProperty("product_id", StandInServer.string(token, "product_id"));
        upload.addProperty("code", answer.get("code").getAsInt());
        uploads.add(upload);
        return answer;
    }

    private JsonObject queryOrder(Map<String, String> form) {
        JsonObject order = orders.get(form.get("order_no"));
        if (order == null) {
            return ServicesStandIn.error(-2013, "order not exist");
        }
        order.addProperty("queries", order.has("queries") ? order.get("queries").getAsInt() + 1 : 1);
        JsonObject subsInfo = new JsonObject();
        subsInfo.add("status", order.get("status"));
        JsonObject data = new JsonObject();
        data.add("status", order.get("status"));
        data.add("subs_info", subsInfo);
        return ServicesStandIn.success(data);
    }

    private static String sign(String timestamp, String bizContent) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (MERCHANT_ID + "&" + timestamp + "&" + bizContent + "&" + SECRET).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
