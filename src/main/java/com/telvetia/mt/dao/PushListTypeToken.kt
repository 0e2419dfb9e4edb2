/*
 * Declares a Gson TypeToken for reading JSON arrays into ArrayList of PushLink.
 */
package com.telvetia.mt.dao

import com.google.gson.reflect.TypeToken
import com.telvetia.mt.dto.push.PushLink

class PushListTypeToken internal constructor() : TypeToken<ArrayList<PushLink>>()
