// Stands in for Amazon's In-App Purchasing SDK (com.amazon.device.iap.model.Receipt).
package com.amazon.device.iap.model;

/**
 * Unlike the SDK's Receipt, this has no dates and no isCanceled.
 */
public final class Receipt {

    private final String receiptId;
    private final String sku;
    private final ProductType productType;

    public Receipt(final String receiptId, final String sku, final ProductType productType) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }
}
