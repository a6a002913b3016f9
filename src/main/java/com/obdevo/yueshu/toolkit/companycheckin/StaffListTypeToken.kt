/*
 * Gives Gson the full ArrayList of Staff type for parsing staff lists.
 */
package com.obdevo.yueshu.toolkit.companycheckin

import com.google.gson.reflect.TypeToken
import com.obdevo.yueshu.staff.model.Staff
import java.util.ArrayList

class StaffListTypeToken internal constructor() : TypeToken<ArrayList<Staff>>()
