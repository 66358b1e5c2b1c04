/*
 * Holds one store product's listing: id, type, display and original prices as text, their amounts
 * as longs, currency code, title and description. Every setter returns this, so a product can be
 * filled in one chained expression, and the fields are also public and can be written directly.
 * PayService reads the id, price, currency and price amount when building product lists, and reads
 * only the id when collecting extra tokens.
 */
package gsdk.library.tt_sdk_pay_impl;

public class IapProduct {
    public String productId;
    public String type;
    public String price;
    public long priceAmountMicros;
    public String originalPrice;
    public long originalPriceAmountMicros;
    public String priceCurrencyCode;
    public String title;
    public String description;

    public String getProductId() {
        return productId;
    }

    public IapProduct setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public IapProduct setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
        return this;
    }

    public String getType() {
        return type;
    }

    public IapProduct setType(String type) {
        this.type = type;
        return this;
    }

    public IapProduct setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
        this.originalPriceAmountMicros = originalPriceAmountMicros;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public IapProduct setPrice(String price) {
        this.price = price;
        return this;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public IapProduct setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
        return this;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public IapProduct setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
        return this;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public IapProduct setTitle(String title) {
        this.title = title;
        return this;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public IapProduct setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Builds a JSON-like text with values concatenated as is, so a null prints as the word null
     * inside quotes and quotes inside values are not escaped. Fields appear in a fixed order that
     * places the currency code before the original price, unlike the declaration order.
     */
    @Override
    public String toString() {
        return "{" +
                "productId='" + productId + '\'' +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                ", priceAmountMicros=" + priceAmountMicros +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", originalPrice='" + originalPrice + '\'' +
                ", originalPriceAmountMicros=" + originalPriceAmountMicros +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
