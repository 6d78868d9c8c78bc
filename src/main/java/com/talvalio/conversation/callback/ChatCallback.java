/*
 * Events passed from the chat input bar and image uploader: clicks, picked image paths and upload
 * results.
 */
package com.talvalio.conversation.callback;

public interface ChatCallback {

    public void onAddClick();

    public void onImageUploaded(String url, String localId);

    public void onImageUploadFailed(String localId);

    public void onImagePicked(String filepath);

    public void onSendClick();

}
