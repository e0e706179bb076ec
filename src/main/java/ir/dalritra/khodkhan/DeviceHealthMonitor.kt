package ir.dalritra.khodkhan

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager

/**
 * Reads this device's thermal status and battery state and decides whether work should pause.
 *
 * Pauses when the thermal status is THERMAL_STATUS_SEVERE (3) or worse, or when the battery is
 * at or below 15% and not charging.
 */
class DeviceHealthMonitor(private val context: Context) {

    sealed class Verdict {
        object Ok : Verdict()
        /** The device should pause; [reasonFa] is the user-facing reason. */
        data class Pause(val reasonFa: String) : Verdict()
    }

    fun check(): Verdict {
        val powerManager = context.getSystemService(PowerManager::class.java)
        // A missing PowerManager counts as no thermal problem.
        val thermalStatus = powerManager?.currentThermalStatus ?: PowerManager.THERMAL_STATUS_NONE
        // Thermal is checked first, so it is the reason reported when both conditions hold.
        if (thermalStatus >= PowerManager.THERMAL_STATUS_SEVERE) {
            return Verdict.Pause("گوشی داغ شده - صبر می\u200cکنیم تا خنک بشه، بعد ادامه می\u200cدیم")
        }
        // registerReceiver(null, ...) returns the current sticky battery broadcast without
        // registering a receiver.
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (batteryIntent != null) {
            val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Any nonzero plugged source counts as charging and cancels the low-battery pause.
            val charging = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
            // Unknown level or scale counts as full, so missing battery data never pauses work;
            // e.g. level 30 with scale 200 gives 15, which pauses.
            val percent = if (level >= 0 && scale > 0) level * 100 / scale else 100
            if (percent <= 15 && !charging) {
                return Verdict.Pause("باتری گوشی کم شده - لطفاً شارژر رو بزن تا ادامه بدیم")
            }
        }
        return Verdict.Ok
    }
}
