/*
 * Callback that receives the index of the clicked item.
 */
package com.mivorio.dev224097.app284156;

interface OnItemClickListener
{
  void onItemClick(int index);
}
