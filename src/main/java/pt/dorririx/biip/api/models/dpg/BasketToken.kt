package pt.dorririx.biip.api.models.dpg

/**
 * The data of a BasketResponse. No caller reads its fields.
 */
class BasketToken
