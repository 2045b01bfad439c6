/*
 * Lists PreviewConfig entries in a RecyclerView, one resolution_item row per entry, showing each
 * entry's id as the title and its label as the size. Rows whose entry is enabled get the primary
 * text colour and a visible check icon, and all others get the grey colour with the icon hidden.
 * Row taps pass that row's entry to an optional listener. The adapter keeps the list it was given
 * without copying it, so getItemCount and bind always read that list's current contents.
 */
package com.calvelin.xcamera.ui.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamerasdk.model.b.PreviewConfig;

import java.util.List;

public class ResolutionAdapter extends RecyclerView.Adapter {
   private List<PreviewConfig> items;
   private ResolutionAdapter.OnItemClickListener<PreviewConfig> itemClickListener;
   private Context context;

   public ResolutionAdapter(Context context, List items) {
      this.context = context;
      this.items = items;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because createHolder is the only place holders come from, and it always
      // returns a ResolutionViewHolder, which is a TabViewHolder.
      this.bindHolder((TabViewHolder) holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createHolder(parent, viewType);
   }

   public TabViewHolder createHolder(ViewGroup parent, int viewType) {
      // Inflating with the parent but attachToRoot false lets the row's root layout parameters
      // apply while leaving it to RecyclerView to attach the row.
      return new ResolutionAdapter.ResolutionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.resolution_item, parent, false));
   }

   public void bindHolder(TabViewHolder holder, int position) {
      // Runs ResolutionViewHolder.bind, which calls the base bind first and then fills the row
      // from the entry at this position.
      holder.bind(position);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   /**
    * The listener is read at tap time, so one set or replaced after rows are bound still gets
    * their clicks.
    */
   public void setItemClickListener(ResolutionAdapter.OnItemClickListener<PreviewConfig> listener) {
      this.itemClickListener = listener;
   }

   public interface OnItemClickListener<T> {
      void onItemClick(T item);
   }

   public class ResolutionViewHolder extends TabViewHolder {
      private AppCompatTextView titleView;
      private AppCompatTextView sizeView;
      private AppCompatImageView chooseIcon;
      private View container;

      public ResolutionViewHolder(View itemView) {
         super(itemView);
         this.titleView = itemView.findViewById(R.id.atvResolutionTitle);
         this.sizeView = itemView.findViewById(R.id.atvResolutionSize);
         this.chooseIcon = itemView.findViewById(R.id.aivResolutionChoose);
         this.container = itemView.findViewById(R.id.llResolutionContainer);
      }

      @Override
      public void bind(int position) {
         super.bind(position);
         PreviewConfig config = (PreviewConfig)ResolutionAdapter.this.items.get(position);
         // The chosen resolution is highlighted and shows the check icon.
         if (config.enabled) {
            this.titleView.setTextColor(ContextCompat.getColor(ResolutionAdapter.this.context, R.color.primary_text_color));
            this.chooseIcon.setVisibility(View.VISIBLE);
         } else {
            this.titleView.setTextColor(ContextCompat.getColor(ResolutionAdapter.this.context, R.color.color_474));
            // Invisible, so the icon keeps its space and the row layout does not shift.
            this.chooseIcon.setVisibility(View.INVISIBLE);
         }

         // The title shows the entry's id and the size line shows its label.
         this.titleView.setText(config.id);
         this.sizeView.setText(config.label);
         // The click handler is set again on every bind, so a recycled row reports the entry it
         // now shows, not the one it showed before.
         this.container.setOnClickListener((clicked) -> {
            this.onItemClicked(config, clicked);
         });
      }

      private void onItemClicked(PreviewConfig config, View view) {
         // Taps before any listener is set do nothing.
         if (ResolutionAdapter.this.itemClickListener != null) {
            ResolutionAdapter.this.itemClickListener.onItemClick(config);
         }

      }

      @Override
      protected void onBind() {
      }
   }
}
