/*
 * Gson model of one ad block: a unit code, info, tag, priority and two timing values. The integer
 * fields are boxed, so missing JSON keys stay null. The getters then turn null into 0, so callers
 * always get a plain int.
 */
package es.renlarel.json.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import adapi.IAdCode;

public class JSONAdContent implements IAdCode {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("info")
    @Expose
    private String info;
    /**
     * Boxed so that an absent "priority" key can be told apart from 0. getPriority still maps it
     * to 0.
     */
    @SerializedName("priority")
    @Expose
    private Integer priority;
    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("time_after")
    @Expose
    private Integer timeAfter;
    @SerializedName("time_before")
    @Expose
    private Integer timeBefore;

    @Override
    public String getCode() {
        return this.code;
    }

    public String getInfo() {
        return this.info;
    }

    @Override
    public int getPriority() {
        // If the JSON has no "priority" this returns 0. If it has "priority": 5 it returns 5.
        int priority;
        if(this.priority == null){
            priority = 0;
        }else{
            priority = this.priority;
        }
        return priority;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public int getTimeAfter() {
        // A missing "time_after" yields 0 rather than failing when the null is unboxed.
        int timeAfter;
        if(this.timeAfter == null){
            timeAfter = 0;
        }else{
            timeAfter = this.timeAfter;
        }
        return timeAfter;
    }

    @Override
    public int getTimeBefore() {
        // Same null-to-0 rule as getTimeAfter, applied to "time_before".
        int timeBefore;
        if(this.timeBefore == null){
            timeBefore = 0;
        }else{
            timeBefore = this.timeBefore;
        }
        return timeBefore;
    }

}
