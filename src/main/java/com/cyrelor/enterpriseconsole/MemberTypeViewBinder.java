/*
 * Binds the membertype column to an icon in the IAFragment list, and leaves every other column to
 * SimpleCursorAdapter's default binding.
 */
package com.cyrelor.enterpriseconsole;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;

final class MemberTypeViewBinder implements SimpleCursorAdapter.ViewBinder
{
  private final IAFragment fragment;

  MemberTypeViewBinder(IAFragment iaFragment)
  {
    this.fragment = iaFragment;
  }

  public final boolean setViewValue(View view, Cursor cursor, int columnIndex)
  {
    // Stays false for other columns, which tells SimpleCursorAdapter to bind them itself as text.
    boolean bound = false;
    if (columnIndex == cursor.getColumnIndex("membertype")) {
      String memberType = cursor.getString(columnIndex);
      ImageView imageView = (ImageView)view;
      // Null or "contact" shows the single-user icon, "group" the multi-user icon and "schedule"
      // the calendar; any other value keeps whatever image the view already has.
      if (memberType == null)
        imageView.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.user));
      else if (memberType.equals("contact"))
        imageView.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.user));
      else if (memberType.equals("group"))
        imageView.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.users));
      else if (memberType.equals("schedule"))
        imageView.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.calendar));
      imageView.setVisibility(View.VISIBLE);
      // True stops the adapter from binding this column a second time.
      bound = true;
    }
    return bound;
  }
}
