package data

/**
 * Base of the entities parsed from the server's answers: get<T>() fills in the answer's code and
 * message.
 */
open class BaseEntity {
    /**
     * Null until get<T>() parses an answer into this entity.
     */
    var errorCode: Int? = null
    var errorMessage: String? = null
}
