package app.reserve.dto

/**
 * What a reserved talk and a reserved letter have in common; the reserve list shows both.
 */
abstract class ReserveBase {
    abstract var reserveId: Int
    abstract var reserveState: Int
    abstract var reserveDate: String
    abstract var regDate: String
    abstract var messages: List<ReserveMessageDto>
    abstract var repeatType: Int
    abstract var repeatSendDate: String
    abstract var repeatCloseDate: String
    abstract var repeatDayOfWeek: Int
}
