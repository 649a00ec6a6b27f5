package com.priralio.blocksmishing.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Snapshot of the active subscriptions taken at construction; without READ_PHONE_STATE at that
 * moment the list stays null and the data getters return "".
 */
public class SimInfo {
    private Context context;
    private SubscriptionManager subscriptionManager;
    private TelephonyManager telephonyManager;
    private List<SubscriptionInfo> subInfoList;
    private SubscriptionInfo dataSubInfo;

    public SimInfo(Context context) {
        subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Both fields are filled only here, so a permission granted later has no effect on this
        // instance.
        if(ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            this.subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            this.dataSubInfo = findDataSubInfo();
        }

    }

    public List<SubscriptionInfo> getSubInfoList(){
        return this.subInfoList;
    }

    public int getDefaultDataSubscriptionId(){
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    public int getDefaultVoiceSubscriptionId(){
        return SubscriptionManager.getDefaultVoiceSubscriptionId();
    }

    public int getDefaultSmsSubscriptionId(){
        return SubscriptionManager.getDefaultSmsSubscriptionId();
    }

    /**
     * Returns true whenever the device allows multi-SIM, not from any subscription's embedded
     * flag.
     */
    public boolean isEsim(){
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if(this.telephonyManager.isMultiSimSupported() == TelephonyManager.MULTISIM_ALLOWED) {
            return true;
        }
        return false;
    }

    public String getPhoneNumberOnData(){
        // An empty string stands for "no data subscription found", as in the two getters below.
        return this.dataSubInfo != null?this.dataSubInfo.getNumber() : "";
    }

    public String getCarrierNameOnData(){
        return this.dataSubInfo != null?(String) this.dataSubInfo.getCarrierName() : "";
    }

    public String getIccIdOnData(){
        return this.dataSubInfo != null?this.dataSubInfo.getIccId() : "";
    }

    /**
     * True if any active subscription is a physical card; false when the list is null or empty.
     */
    public Boolean isUsim() {
        if(this.subInfoList != null){
            for(SubscriptionInfo s : this.subInfoList){
                if(!s.isEmbedded()){
                    return true;
                }
            }
        }
        return false;
    }

    private SubscriptionInfo findDataSubInfo(){
        if(this.subInfoList != null){
            for(SubscriptionInfo s : this.subInfoList){
                // Compared against the default data subscription at construction time; if none
                // matches, dataSubInfo stays null.
                if(SubscriptionManager.getDefaultDataSubscriptionId() == s.getSubscriptionId()){
                    return s;
                }
            }
        }
        return null;
    }

}
