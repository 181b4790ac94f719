/* Stand-in for the HR platform: date comparison by calendar day. */
package kd.hr.hbp.common.util;

import java.time.ZoneId;
import java.util.Date;

public class HRDateTimeUtils {
    public static boolean dayBefore(Date a, Date b) {
        ZoneId zone = ZoneId.systemDefault();
        return a.toInstant().atZone(zone).toLocalDate().isBefore(b.toInstant().atZone(zone).toLocalDate());
    }
}
