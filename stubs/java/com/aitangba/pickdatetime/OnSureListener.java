// Stand-in for the pickdatetime library's confirmation callback.
package com.aitangba.pickdatetime;

import java.util.Date;

public interface OnSureListener {
    void onSure(Date date);
}
