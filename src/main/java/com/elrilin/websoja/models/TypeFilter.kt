package com.elrilin.websoja.models

/**
 * Lists the filter kinds as constants with no data attached, so each one is known only by its name
 * and its ordinal.
 */
enum class TypeFilter {
    GENETICS_BREEDER,
    VARIETY_CULTIVA,
    CLASS_CATEGORY,
    QUANTITY,
    DELIVERY_MODE,
    PRODUCTION_SITE,
    PAYMENT_CONDITIONS,
    PMS,
    RESALE,
    GERMINATION_PERCENTAGE,
    PRICE,
    AGRONOMIC_SERVICE,
    PRODUCTION_HARVEST,
    SIEVE,
    COMMERCIALIZATION_UNIT,
    TECHNOLOGY,
    AGRICULTURAL_ZONING,
    MATURATION,
    TYPES_OF_RESISTANCE,
    TYPES_OF_ADS,
}
