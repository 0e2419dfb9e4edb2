/*
 * Declares a second Gson TypeToken for the same nullable AttachFile list type.
 */
package com.telvetia.mt.dao

import com.google.gson.reflect.TypeToken
import com.telvetia.mt.dto.AttachFile

class ListOfDtoTypeTokenAlt internal constructor() : TypeToken<ArrayList<AttachFile?>?>()
