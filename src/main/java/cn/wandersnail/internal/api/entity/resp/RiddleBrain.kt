package cn.wandersnail.internal.api.entity.resp

/**
 * 脑筋急转弯。 Nothing in the app reads its fields.
 */
class RiddleBrain
