/*
 * Caches a string code for the device's current network type in a static field and returns it from
 * getNetworkType. That method runs detection only while the field still holds the "-100" sentinel,
 * and registers a connectivity broadcast receiver on its first call. detectNetworkType reads the
 * active network from ConnectivityManager and maps Wi-Fi, mobile sub-types, Bluetooth and VPN to
 * codes. It stores "0" when the service or active network is missing or the lookup throws.
 * SdkContext.appContext must be set beforehand, or detection yields "0" and registration fails
 * with a logged error.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class for network information detection.
 */
public abstract class NetworkStatus {

  /**
   * "-100" marks a value not yet detected. Every path of detectNetworkType overwrites it, so after
   * the first detection getNetworkType returns the cached value until detectNetworkType runs
   * again.
   */
  public static String networkType = "-100";

  public static final AtomicBoolean receiverRegistered = new AtomicBoolean(false);

  /**
   * Receiver which detects network changes.
   */
  public static final NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

  /**
   * Gets the cached network type, detecting it on first use, and registers the
   * network change receiver once.
   *
   * @return the network type code.
   */
  public static String getNetworkType() {
    if (TextUtils.equals(networkType, "-100")) {
      detectNetworkType();
    }

    // getAndSet lets exactly one caller attempt registration, even under concurrent calls. The
    // flag is set before the attempt, so a failed registration is logged and never retried.
    if (!receiverRegistered.getAndSet(true)) {
      try {
        Context context = SdkContext.appContext;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // From API 33 the overload taking an export flag is used; older versions only have the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          context.registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
          context.registerReceiver(networkReceiver, intentFilter);
        }
      } catch (Exception e) {
        Logger.error("ssp_sdk", "NetworkStatus registerNetworkCallback:", e);
      }
    }

    return networkType;
  }

  /**
   * Detects the current network type and caches it.
   */
  public static void detectNetworkType() {
    // Default kept for mobile sub-types not matched below and when TelephonyManager is
    // unavailable.
    String net = "14";
    Context context = SdkContext.appContext;
    int netTypeNative;
    // Any failure while reading the active network stores "0" and returns before any mapping is
    // done.
    try {
      final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
          Context.CONNECTIVITY_SERVICE);
      if (cm == null) {
        networkType = "0";
        return;
      }

      final NetworkInfo netInfo = cm.getActiveNetworkInfo();
      if (netInfo == null) {
        networkType = "0";
        return;
      }
      netTypeNative = netInfo.getType();
    } catch (Exception e) {
      Logger.error("ssp_sdk", "get APN Type error. ", e);
      networkType = "0";
      return;
    }
    // A failure during mapping is only logged, and whatever net holds at that moment is still
    // stored. For example, the telephony lookup throwing on a mobile network leaves "14".
    try {
      switch (netTypeNative) {
        case ConnectivityManager.TYPE_WIFI:
          net = "1";
          // Reset the cached network value on Wi-Fi.
          DeviceInfo.instance.cachedNetwork = null;
          break;
        case ConnectivityManager.TYPE_MOBILE:
          TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
          if (tm != null) {
            // Mobile network types not listed here, LTE included, keep "14".
            switch (tm.getNetworkType()) {
              case TelephonyManager.NETWORK_TYPE_GPRS: {
                net = "2";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_EDGE: {
                net = "3";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_UMTS: {
                net = "4";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_CDMA: {
                net = "8";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_EVDO_0: {
                net = "9";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_EVDO_A: {
                net = "10";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_1xRTT: {
                net = "11";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_HSDPA: {
                net = "5";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_HSUPA: {
                net = "6";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_HSPA: {
                net = "7";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_IDEN: {
                net = "16";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_EVDO_B: {
                net = "13";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_EHRPD: {
                net = "15";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_HSPAP: {
                net = "12";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_GSM: {
                net = "17";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_TD_SCDMA: {
                net = "18";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_IWLAN: {
                net = "19";
                break;
              }
              case TelephonyManager.NETWORK_TYPE_NR: {
                net = "20";
                break;
              }
              default: {
                break;
              }
            }
          }
          break;
        case ConnectivityManager.TYPE_BLUETOOTH:
          net = "25";
          break;
        case ConnectivityManager.TYPE_VPN:
          net = "26";
          break;
        // Active network types other than Wi-Fi, mobile, Bluetooth and VPN are stored as "0", the
        // same code used for no network.
        default:
          net = "0";
          break;
      }
    } catch (Exception e) {
      Logger.error("ssp_sdk", "get APN Type error. ", e);
    }
    networkType = net;
  }

}
