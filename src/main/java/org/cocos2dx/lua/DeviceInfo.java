/*
 * Singleton that reports device facts as strings: the device ID, model name, a carrier label
 * derived from the subscriber ID and a coarse network type. Every method except getDeviceName
 * needs a Context supplied through setContext first, because each asks that context for a system
 * service; without it the call fails with a NullPointerException.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo
{
  private Context m_context = null;
  /**
   * Created lazily on the first getInstance call and returned by every later call.
   */
  private static DeviceInfo m_DeviceInfo = null;
  
  private DeviceInfo() {}
  
  public static DeviceInfo getInstance()
  {
    if (m_DeviceInfo == null) {
      m_DeviceInfo = new DeviceInfo();
    }
    return m_DeviceInfo;
  }
  
  public void setContext(Context context)
  {
    this.m_context = context;
  }
  
  public String getDeviceID()
  {
    TelephonyManager telephonyManager = (TelephonyManager)this.m_context.getSystemService(Context.TELEPHONY_SERVICE);
    String deviceId = telephonyManager.getDeviceId();
    // A null ID comes back as an empty string, so callers never receive null.
    if (deviceId == null) {
      deviceId = "";
    }
    return deviceId;
  }
  
  public String getDeviceName()
  {
    return Build.MODEL;
  }
  
  public String getCarrierName()
  {
    TelephonyManager telephonyManager = (TelephonyManager)this.m_context.getSystemService(Context.TELEPHONY_SERVICE);
    // Matched by prefix: 46000, 46002 and 46007 map to one label, 46001 and 46006 to a second,
    // 46003 and 46005 to a third. A null ID gives No_Sim_Card, and any other ID is returned
    // unchanged.
    String carrier = telephonyManager.getSubscriberId();
    if (carrier == null) {
      carrier = "No_Sim_Card";
    } else if ((carrier.startsWith("46000")) || (carrier.startsWith("46002")) || (carrier.startsWith("46007"))) {
      carrier = "中国移动";
    } else if ((carrier.startsWith("46001")) || (carrier.startsWith("46006"))) {
      carrier = "中国联通";
    } else if ((carrier.startsWith("46003")) || (carrier.startsWith("46005"))) {
      carrier = "中国电信";
    }
    return carrier;
  }
  
  public String getNetType()
  {
    // Stays "no" when there is no active network or the active one reports itself unavailable.
    String netType = "no";
    ConnectivityManager connectivityManager = (ConnectivityManager)this.m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if ((networkInfo != null) && (networkInfo.isAvailable())) {
      // Unlisted network types and subtypes report "unknown".
      if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
      {
        netType = "WIFI";
      }
      else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
      {
        // Mobile subtypes map to generation labels, for example HSPA gives 3G and LTE gives 4G.
        switch (networkInfo.getSubtype())
        {
        case TelephonyManager.NETWORK_TYPE_UNKNOWN: 
        default: 
          netType = "unknown";
          break;
        case TelephonyManager.NETWORK_TYPE_GPRS: 
        case TelephonyManager.NETWORK_TYPE_EDGE: 
        case TelephonyManager.NETWORK_TYPE_CDMA: 
        case TelephonyManager.NETWORK_TYPE_1xRTT: 
        case TelephonyManager.NETWORK_TYPE_IDEN: 
          netType = "2G";
          break;
        case TelephonyManager.NETWORK_TYPE_UMTS: 
        case TelephonyManager.NETWORK_TYPE_EVDO_0: 
        case TelephonyManager.NETWORK_TYPE_EVDO_A: 
        case TelephonyManager.NETWORK_TYPE_HSDPA: 
        case TelephonyManager.NETWORK_TYPE_HSUPA: 
        case TelephonyManager.NETWORK_TYPE_HSPA: 
        case TelephonyManager.NETWORK_TYPE_EVDO_B: 
        case TelephonyManager.NETWORK_TYPE_EHRPD: 
        case TelephonyManager.NETWORK_TYPE_HSPAP: 
          netType = "3G";
          break;
        case TelephonyManager.NETWORK_TYPE_LTE: 
          netType = "4G";
        }
      }
      else
      {
        netType = "unknown";
      }
    }
    return netType;
  }
}
