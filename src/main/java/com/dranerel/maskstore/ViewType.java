package com.dranerel.maskstore;

/**
 * Package-private, so it is usable only inside com.dranerel.maskstore.
 */
enum ViewType {
    Pharmacy,AnimalHospital,All
}
