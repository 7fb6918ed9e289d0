/*
 * A plain holder for a default company code and four int settings, filled through the full
 * constructor or through the setters; no member has logic beyond storing and returning a value.
 */
package com.lanbefen.milansoft.roborecharge.helper;

public class Operation_Helper {


    String default_company_code;
    int recharge_allowed;
    int create_retailer;
    int create_distributor;
    int raw_transcation;


    /**
     * Leaves the code null and every int at 0 until the setters are called.
     */
    public Operation_Helper(){

    }
   /**
    * The arguments are stored in the order they appear, so callers must pass the four ints in that
    * order.
    */
   public Operation_Helper(String default_company_code, int recharge_allowed, int create_retailer, int create_distributor, int raw_transcation) {
        this.default_company_code = default_company_code;
        this.recharge_allowed = recharge_allowed;
        this.create_retailer = create_retailer;
        this.create_distributor = create_distributor;
        this.raw_transcation = raw_transcation;
    }
    public String getDefault_company_code() {
        return default_company_code;
    }

    public void setDefault_company_code(String default_company_code) {
        this.default_company_code = default_company_code;
    }

    public int getRecharge_allowed() {
        return recharge_allowed;
    }

    public void setRecharge_allowed(int recharge_allowed) {
        this.recharge_allowed = recharge_allowed;
    }

    public int getCreate_retailer() {
        return create_retailer;
    }

    public void setCreate_retailer(int create_retailer) {
        this.create_retailer = create_retailer;
    }

    public int getCreate_distributor() {
        return create_distributor;
    }

    public void setCreate_distributor(int create_distributor) {
        this.create_distributor = create_distributor;
    }

    public int getRaw_transcation() {
        return raw_transcation;
    }

    public void setRaw_transcation(int raw_transcation) {
        this.raw_transcation = raw_transcation;
    }



}
