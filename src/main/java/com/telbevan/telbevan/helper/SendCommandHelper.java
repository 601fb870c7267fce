/*
 * Builds the command strings the app sends for IR and RF learning, sub-device control, alarm push
 * and linkage queries, with one static method per command. Each method fills a fresh
 * LinkedHashMap, which keeps keys in the order they are put: first app_cmd, then usually imei and
 * SubDev. It returns the toString of a JsonCommand built around that map. The methods share no
 * state and can be called in any order. The IR learning and sending methods fix SubDev at "00" and
 * their RF twins at "11", while most other methods take SubDev from the caller.
 */
package com.telbevan.telbevan.helper;

import com.telbevan.telbevan.util.JsonCommand;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;

/**
 * Has only static methods; the public constructor keeps no state.
 */
public class SendCommandHelper
{
    public SendCommandHelper()
    {
    }

    /**
     * Uses app_cmd 0 with SubDev "00". getPairResult puts exactly the same keys and values into
     * its map.
     */
    public static String getIRStudyResult(String imei, String phoneCode)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "0");
        map.put("imei", imei);
        map.put("SubDev", "00");
        map.put("phoneCode", phoneCode);
        return (new JsonCommand(map)).toString();
    }

    /**
     * Uses app_cmd 1. cancelIRStudy uses 2 and getIRStudyResult uses 0, with the other fields the
     * same.
     */
    public static String irStudy(String imei, String phoneCode)
    {
        Map  map = new LinkedHashMap();
        map.put("app_cmd", "1");
        map.put("imei", imei);
        map.put("SubDev", "00");
        map.put("phoneCode", phoneCode);
        return (new JsonCommand(map)).toString();
    }

    public static String cancelIRStudy(String imei, String phoneCode)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "2");
        map.put("imei", imei);
        map.put("SubDev", "00");
        map.put("phoneCode", phoneCode);
        return (new JsonCommand(map)).toString();
    }

    /**
     * The three RF learning methods repeat the IR ones with app_cmd 0, 1 and 2, but put SubDev
     * "11" instead of "00".
     */
    public static String getRFStudyResult(String imei, String phoneCode)
    {
        Map  map = new LinkedHashMap();
        map.put("app_cmd", "0");
        map.put("imei", imei);
        map.put("SubDev", "11");
        map.put("phoneCode", phoneCode);
        return (new JsonCommand(map)).toString();
    }

    public static String rfStudy(String imei, String phoneCode)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "1");
        map.put("imei", imei);
        map.put("SubDev", "11");
        map.put("phoneCode", phoneCode);
        return (new JsonCommand(map)).toString();
    }

    public static String cancelRFStudy(String imei, String phoneCode)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "2");
        map.put("imei", imei);
        map.put("SubDev", "11");
        map.put("phoneCode", phoneCode);
        return (new JsonCommand(map)).toString();
    }

    /**
     * Uses app_cmd 3 with sec fixed at "0". The code string is passed through unchanged under
     * app_ircode.
     */
    public static String transitIRCode(String imei, String ir_data)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "3");
        map.put("imei", imei);
        map.put("SubDev", "00");
        map.put("app_ircode", ir_data);
        map.put("sec", "0");
        return (new JsonCommand(map)).toString();
    }

    /**
     * Differs from transitIRCode only in SubDev "11". The RF payload still goes under the
     * app_ircode key.
     */
    public static String transitRFCode(String imei, String rf_data)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "3");
        map.put("imei", imei);
        map.put("SubDev", "11");
        map.put("app_ircode", rf_data);
        map.put("sec", "0");
        return (new JsonCommand(map)).toString();
    }

    /**
     * Unlike the learning methods, SubDev comes from the caller, so any sub-device code can be
     * named here.
     */
    public static String deleteSubDevice(String imei, String subDev)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "5");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        return (new JsonCommand(map)).toString();
    }

    /**
     * Pairing uses app_cmd 6 to start and 7 to cancel, and neither sends a SubDev key. Only
     * getPairResult adds SubDev "00".
     */
    public static String rfPair(String imei, String phoneCode)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "6");
        map.put("imei", imei);
        map.put("phoneCode", phoneCode);
        return (new JsonCommand(map)).toString();
    }

    /**
     * Builds the same map as getIRStudyResult, with app_cmd 0 and SubDev "00".
     */
    public static String getPairResult(String imei, String phoneCode)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "0");
        map.put("imei", imei);
        map.put("SubDev", "00");
        map.put("phoneCode", phoneCode);
        return (new JsonCommand(map)).toString();
    }

    public static String cancelRFPair(String imei, String phoneCode)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "7");
        map.put("imei", imei);
        map.put("phoneCode", phoneCode);
        return (new JsonCommand(map)).toString();
    }

    /**
     * Puts only app_cmd 8, imei, SubDev and data into the map, and data is sent as one string
     * value.
     */
    public static String remoteDefaultCode(String imei, String sk, String subDev, String data)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "8");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        map.put("data", data);
        return (new JsonCommand(map)).toString();
    }

    /**
     * time is sent as the caller gives it under app_cmd 9; no format is checked here.
     */
    public static String localCheckIsOnline(String imei, String subDev, String time)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "9");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        map.put("time", time);
        return (new JsonCommand(map)).toString();
    }

    public static String getSoftVersion(String imei, String subDev)
    {
        Map  map = new LinkedHashMap();
        map.put("app_cmd", "10");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        return (new JsonCommand(map)).toString();
    }

    /**
     * on and sk are passed through unchanged under app_cmd 11; neither value is checked.
     */
    public static String controlSwitch(String imei, String subDev, String on, String sk)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "11");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        map.put("on", on);
        map.put("sk", sk);
        return (new JsonCommand(map)).toString();
        
    }

    public static String getSocketStatus(String imei, String subDev)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "12");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        return (new JsonCommand(map)).toString();
    }

    /**
     * type must not be null, because equals is called on it.
     */
    public static String sendMission(String imei, String subDev, String type, String num, String sk, String on2, String tm)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "13");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        map.put("type", type);
        map.put("num", num);
        // When type is "2", the map keeps five keys: app_cmd, imei, SubDev, type and num. For any
        // other type, on2 and tm are added, with sk always "0" and en always "1", which gives nine
        // keys.
        if (!type.equals("2"))
        {
            map.put("on2", on2);
            map.put("tm", tm);
            map.put("sk", "0");
            map.put("en", "1");
        }
        return (new JsonCommand(map)).toString();
    }

    /**
     * sk is always "0" here, while on1 and dtm are passed through as given.
     */
    public static String delaySetting(String imei, String subDev, String on1, String dtm)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "14");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        map.put("on1", on1);
        map.put("dtm", dtm);
        map.put("sk", "0");
        return (new JsonCommand(map)).toString();
    }

    /**
     * sk is fixed at "0" as in delaySetting, unlike getDelayTime, which takes it from the caller.
     */
    public static String getSocketTiming(String imei, String subDev)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "15");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        map.put("sk", "0");
        return (new JsonCommand(map)).toString();
    }

    public static String getPowerInfo(String imei, String subDev)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "16");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        return (new JsonCommand(map)).toString();
    }

    public static String getPowerByImei(String imei, String subDev)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "17");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        return (new JsonCommand(map)).toString();
    }

    /**
     * The old key goes out as first_passwd and the new one as passwd, both unchanged.
     */
    public static String modifyKey(String imei, String oldKey, String newKey)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "19");
        map.put("imei", imei);
        map.put("first_passwd", oldKey);
        map.put("passwd", newKey);
        return (new JsonCommand(map)).toString();
    }

    public static String getPowerInfoST(String imei, String subDev)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "21");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        return (new JsonCommand(map)).toString();
    }

    public static String GetTempHum(String imei, String subDev)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "23");
        map.put("imei", imei);
        map.put("SubDev", subDev);
        return (new JsonCommand(map)).toString();
    }

    /**
     * Carries only app_cmd 24 and imei, with no SubDev key.
     */
    public static String deviceSoftUpdata(String imei)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "24");
        map.put("imei", imei);
        return (new JsonCommand(map)).toString();
    }

    /**
     * Names the target by a DevKey key rather than SubDev.
     */
    public static String getDevStatus(String imei, String devkey)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "25");
        map.put("imei", imei);
        map.put("DevKey", devkey);
        return (new JsonCommand(map)).toString();
    }

    public static String localAddDevice()
    {
        // The only command without imei: the map holds app_cmd 27 alone.
        Map map = new LinkedHashMap();
        map.put("app_cmd", "27");
        return (new JsonCommand(map)).toString(); 
    }

    /**
     * date0 and date1 are sent as given, with no check of their format or order.
     */
    public static String getEnergeData0toData1(String imei, String phoneCode, String date0, String date1)
    {
        Map map = new LinkedHashMap();
        map.put("app_cmd", "28");
        map.put("imei", imei);
        map.put("phoneCode", phoneCode);
        map.put("date0", date0);
        map.put("date1", date1);
        return (new JsonCommand(map)).toString();
    }
    
    public static String getDelayTime( String imei,  String SubDev, String sk){

    	 // sk comes from the caller here, unlike getSocketTiming and delaySetting, which fix it at
    	 // "0".
    	 Map  map = new LinkedHashMap();
	        map.put("app_cmd", "29");
	        map.put("imei", imei);
	        map.put("SubDev", SubDev);
	        map.put("sk",sk);
	        return (new JsonCommand(map)).toString();
    }
    /**
     * @param imei
     * @param SubDev
     * @return
     */
    public static String getSubStatus( String imei,  String SubDev)
    {
    	// Carries app_cmd 50 with only imei and SubDev.
    	Map  map = new LinkedHashMap();
	        map.put("app_cmd", "50");
	        map.put("imei", imei);
	        map.put("SubDev", SubDev);
	        return (new JsonCommand(map)).toString();
    	
    }
    
    /**
     * 推送
     * {'app_cmd':51,'tok':tok,'encode':encode,'system':'1','list':[jsonArray]}
     * @param token 令牌
     * @param encode
     * @param _list_data_sn  
     * @return
     */
     public  static String pushData(String token, String encode,LinkedList<String> _list_data_sn){
    	 // system is always "1". The list is wrapped in an org.json JSONArray that keeps element
    	 // order, so list holds an array value rather than a string.
    	 Map  map = new LinkedHashMap();
	        map.put("app_cmd", "51");
	        map.put("tok", token);
	        map.put("encode",encode);
	        map.put("system", "1");
	        map.put("list",new JSONArray(_list_data_sn));
	        return (new JsonCommand(map)).toString();
    	 
     }
     /**
      * @param imei
      * @param token
      * @return
      */
     public  static  String  pushMsgRinging(String imei, String token){
    	 // Commands 52, 53 and 54 share one shape, imei plus tok, and differ only in app_cmd.
    	 Map  map = new LinkedHashMap();
	        map.put("app_cmd", "52");
	        map.put("imei", imei);
	        map.put("tok", token);
	        return (new JsonCommand(map)).toString();
     }
     
     /**
      * 当前报警
      * @param imei
      * @param token
      * @return
      */
     public  static String pushMsgCurrent(String imei,String token ){
    	 
    	 Map  map = new LinkedHashMap();
	        map.put("app_cmd", "53");
	        map.put("imei", imei);
	        map.put("tok", token);
	        return (new JsonCommand(map)).toString();
    	 
     }
     /**
      * 历史报警
      * @param imei
      * @param token
      * @return
      */
     public  static String pushMsgHistory(String imei,String token ){
    	 Map  map = new LinkedHashMap();
	        map.put("app_cmd", "54");
	        map.put("imei", imei);
	        map.put("tok", token);
	        return (new JsonCommand(map)).toString();
     }
     
     /**
      * 布防 撤防
      * @param keyValue
      * @return
      */
     public static String setArmingDisarming(String imei, String SubDev, String keyValue){
    	 // keyValue is sent as arming with no check of its value.
    	 Map map= new LinkedHashMap();
         map.put("app_cmd", "55");
         map.put("imei", imei);
 	     map.put("SubDev", SubDev);
 	     map.put("arming", keyValue);
 	     return (new JsonCommand(map)).toString();
     }
     
     
     /**
      * 子设备的布防 撤防
      * @param imei
      * @param SubDev
      * @return
      */
     public static  String getArmingDisarming(String imei,String SubDev){
   
    	 // Sends the same imei and SubDev as setArmingDisarming, but with app_cmd 56 and no arming
    	 // key.
    	 Map map= new LinkedHashMap();
         map.put("app_cmd", "56");
         map.put("imei", imei);
 	     map.put("SubDev", SubDev);
 	    return (new JsonCommand(map)).toString();
     }

     
     /**
      * 联动配置接口
      * @param LinkDeviceValue  联动设备
      * @param SubDev
      */
     public static  String setLinkWork(String imei , String SubDev , LinkedList<String>LinkDeviceValue){
    	 Map map= new LinkedHashMap();
         map.put("app_cmd", "57");
         map.put("imei", imei);
 	     map.put("SubDev", SubDev);
 	     // Each entry of LinkDeviceValue becomes one element of Sublist in list order.
 	     map.put("Sublist", new JSONArray(LinkDeviceValue));
    	 return (new JsonCommand(map)).toString();
     }
     
     /**
      * 查询联动信息
      * @param imei
      * @param SubDev
      * @return
      */
     public static String getLinkWork(String  imei, String SubDev  ){
    	 // Uses the same fields as setLinkWork, but with app_cmd 58 and no Sublist.
    	 Map map= new LinkedHashMap();
         map.put("app_cmd", "58");
         map.put("imei", imei);
 	     map.put("SubDev", SubDev);
 	     return (new JsonCommand(map)).toString();
    	 
    	 
     }
    
}
