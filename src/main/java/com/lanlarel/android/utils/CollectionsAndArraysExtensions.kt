/*
 * Copies the map's values in index order into a new list, and throws NullPointerException on a
 * null value.
 */
package com.lanlarel.android.utils

import androidx.collection.SimpleArrayMap

fun <K, V> SimpleArrayMap<K, V>.toList(): List<V> {
  val list: MutableList<V> = mutableListOf()
  for (i in 0 until this.size()) {
    list.add(this.get(this.keyAt(i)) ?: throw NullPointerException())
  }
  return list
}
