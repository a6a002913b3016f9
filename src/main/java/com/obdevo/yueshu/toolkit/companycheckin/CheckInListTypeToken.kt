/*
 * Gives Gson the full ArrayList of CheckInRecord type, which type erasure would otherwise lose.
 */
package com.obdevo.yueshu.toolkit.companycheckin

import com.google.gson.reflect.TypeToken
import com.obdevo.yueshu.toolkit.checkin.CheckInRecord
import java.util.ArrayList

class CheckInListTypeToken internal constructor() : TypeToken<ArrayList<CheckInRecord>>()
