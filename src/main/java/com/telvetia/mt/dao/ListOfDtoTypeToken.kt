/*
 * Declares a Gson TypeToken for deserializing lists of nullable AttachFile entries.
 */
package com.telvetia.mt.dao

import com.google.gson.reflect.TypeToken
import com.telvetia.mt.dto.AttachFile

class ListOfDtoTypeToken internal constructor() : TypeToken<ArrayList<AttachFile?>?>() {
}
