package com.mivatec.common.permission;

/**
 * Three outcomes for a permission check: granted, denied, or not found.
 */
enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
