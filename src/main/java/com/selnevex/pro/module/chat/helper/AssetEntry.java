/*
 * Placeholder value created for each listed gift asset name; its constructor stores nothing.
 */
package com.selnevex.pro.module.chat.helper;

final class AssetEntry {
    AssetEntry(String fileName) {
    }
}
