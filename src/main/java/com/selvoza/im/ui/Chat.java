/*
 * Shows one instant-messaging conversation and lets the user send text, recorded audio, photos,
 * videos and calls from it. onResume reads the contact from the intent, binds the SIP and IM
 * services, and wires the buttons; onPause undoes those bindings and listeners and clears the
 * service references. changeCurrentChat attaches to the contact's chat and rebuilds the shared
 * messages list that the adapter displays, and sendMessage adds to the same list. Captures come
 * back through onActivityResult, which uploads the file and puts its destination URL into the
 * input field to be sent as text. placeCall uses the bound SIP service only when getConnectionType
 * reports a usable network.
 */
package com.selvoza.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.api.SipCallService;
import com.selvoza.api.SipProfileState;
import com.selvoza.im.service.Contact;
import com.selvoza.im.service.Message;
import com.selvoza.im.service.chat.ChatListener;
import com.selvoza.im.service.chat.ChatManager;
import com.selvoza.im.service.chat.ChatManagerListener;
import com.selvoza.im.service.chat.RosterService;
import com.selvoza.im.service.chat.ImServiceApi;
import com.selvoza.im.receiver.ConnectionClosedReceiver;
import com.selvoza.im.util.FileUploader;
import com.selvoza.service.SipService;
import com.selvoza.toolbox.DeviceIdProvider;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.Md5Hasher;
import com.selvoza.toolbox.NetAccess;
import com.selvoza.toolbox.CredentialsSaver;
import com.selvoza.ui.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.util.StringUtils;

public class Chat extends Activity implements View.OnKeyListener {
    /**
     * Explicit component intent for the IM service, built once in the static initializer and used
     * for every bind in onResume.
     */
    private static final Intent serviceIntent;
    private TextView contactNameView;
    private TextView contactStatusView;
    private ImageView contactStatusIcon;
    private ListView messagesList;
    private EditText inputField;
    private Button sendButton;
    /**
     * Directory that recorded audio and video files are renamed into before upload.
     */
    private final File storageDir = Environment.getExternalStorageDirectory();
    String pictureFileName = "";
    private String videoFileName = "";
    private String recordFileName = "";
    final Handler handler = new Handler();
    /**
     * Bitmaps keyed by status codes 500, 300, 400 and 100, filled in onCreate.
     */
    private final Map iconsByStatus = new HashMap();
    /**
     * True between the IM bind in onResume and the unbind in onPause, so each bind is matched by
     * one unbind.
     */
    private boolean imBound;
    private ServiceConnection sipConnection;
    /**
     * Reads the messages list, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    final ChatMessageAdapter messagesAdapter;
    private final ServiceConnection imConnection;
    private final ConnectionClosedReceiver connectionClosedReceiver;
    Contact contact;
    final ChatListener chatListener;
    final ChatManagerListener chatManagerListener;
    /**
     * Chat with the shown contact; null until a chat exists or is opened by sendMessage, and reset
     * to null in onPause.
     */
    com.selvoza.im.service.chat.Chat currentChat;
    final RosterChangeHandler rosterListener;
    Boolean dialogCanceled;
    ChatManager chatManager;
    ProgressDialog progressDialog;
    /**
     * Only used in the message of the too-big dialog; it is not enforced as a recording limit.
     */
    int maxRecordMinutes;
    long megabyte;
    /**
     * Upload limit in bytes: 20 × 1048576 = 20971520, so files of 20 MiB or more are refused.
     */
    long maxFileSize;
    /**
     * Set by prepareCall, first from the "deviceid" preference and then from DeviceIdProvider if
     * that is empty.
     */
    String deviceId;
    /**
     * Whether calls may go over a mobile data connection; placeCall refuses connection type 2
     * while this is false.
     */
    boolean useData;
    /**
     * Rows of type ChatMessageRow, one per group of consecutive messages from the same sender.
     */
    final List messages;
    ImServiceApi imService;
    SipCallService sipService;
    RosterService roster;

    /**
     * Result of the last reachability check in getConnectionType; when false that method always
     * returns 0.
     */
    private boolean satellite = false;

    /**
     * All listeners and the adapter are created here with a reference to this activity, so they
     * exist before onCreate wires them to views.
     */
    public Chat() {
        this.messages = new ArrayList();
        this.chatListener = new ChatStateHandler(this);
        this.chatManagerListener = new ChatCreationHandler(this);
        this.messagesAdapter = new ChatMessageAdapter(this);
        this.imConnection = new ChatServiceConnection(this);
        this.connectionClosedReceiver = new ConnectionClosedReceiver();
        this.rosterListener = new RosterChangeHandler(this);
        this.dialogCanceled = Boolean.valueOf(false);
        this.progressDialog = null;
        this.maxRecordMinutes = 20;
        this.megabyte = 1048576L;
        this.maxFileSize = 20971520L;
        this.deviceId = "";
        this.useData = false;
    }

    /**
     * Asks the content provider for the "_data" column of the first row, which holds the file path
     * behind the URI.
     */
    private String getFilenameFromUri(Uri intentData) {
        String returnVal = null;
        Logger.debug("Chat", "getFilenameFromUri(): " + intentData.toString());
        Cursor cursor = this.managedQuery(intentData, null, "", null, null);
        // An empty result gives null, and callers then fail in new File(null), which their catch
        // turns into an empty input field.
        if (cursor.getCount() == 0) {
            Logger.debug("Chat", "returns: (null)");
        } else {
            cursor.moveToFirst();
            returnVal = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            Logger.debug("Chat", "returns: " + returnVal);
        }
        return returnVal;
    }

    /**
     * Builds the destination path of an uploaded file.
     *
     * @param filename name of the file
     * @return prefix, one folder for each of the first three characters of the name, then the name
     */
    private static String getDstFilename(String filename) {
        Logger.debug("Chat", "getDstFilename(): " + filename);
        // Needs at least three characters in the name, or charAt throws; for example
        // "a1b2c3d4.3gp" gives apiUrl + "/u/a/1/b/a1b2c3d4.3gp".
        final String dstFilename = AppConfig.apiUrl + "/u/" + filename.charAt(0) + '/' + filename.charAt(1) + '/' + filename.charAt(2) + '/' + filename;
        Logger.info("Chat", "returns: " + dstFilename);
        return dstFilename;
    }

    /**
     * Switches to the chat with the given contact and replays its transcript into {@link #messages}.
     */
    static void changeCurrentChat(Chat chat, Contact newContact) throws RemoteException {
        // Static and takes the activity, so callers outside this class can switch its chat.
        Logger.debug("Chat", "changeCurrentChat()");
        // The chat being left is unmuted and stops calling back into this activity.
        if (chat.currentChat != null) {
            Logger.debug("Chat", "chat not null");
            chat.currentChat.setMuted(false);
            chat.currentChat.removeListener(chat.chatListener);
        }
        // May be null when no chat with the contact exists yet; sendMessage then opens one on the
        // first send.
        chat.currentChat = chat.chatManager.getChat(newContact);
        if (chat.currentChat != null) {
            Logger.debug("Chat", "chat not null");
            chat.currentChat.setMuted(true);
            chat.currentChat.addListener(chat.chatListener);
            chat.chatManager.deleteChatNotification(chat.currentChat);
        }
        // Prefers the roster's copy of the contact and falls back to the one passed in; the
        // selected resource is copied over only when it is non-empty.
        chat.contact = chat.roster.getContact(newContact.getJid());
        String resource = newContact.getSelectedResource();
        if (chat.contact == null) {
            Logger.debug("Chat", "contact null");
            chat.contact = newContact;
        }
        if (!"".equals(resource)) {
            Logger.debug("Chat", "empty");
            chat.contact.setSelectedResource(resource);
        }
        chat.updateContactInformations();
        chat.updateContactStatusIcon();

        // replay the transcript of the current chat
        Logger.debug("Chat", "playRegisteredTranscript()");
        // The list is cleared even when there is no chat, so a previous contact's rows never
        // remain on screen.
        chat.messages.clear();
        if (chat.currentChat != null) {
            Logger.debug("Chat", "chatnot null");
            List<Message> history = chat.currentChat.getMessages();
            Logger.debug("Chat", "convertMessagesList()");
            List<ChatMessageRow> rows = new ArrayList<ChatMessageRow>(history.size());
            String contactName = chat.contact.getName();
            String self = chat.getString(R.string.chat_self);
            ChatMessageRow lastRow = null;
            for (Message message : history) {
                Logger.debug("Chat", "msg");
                String bareJid = StringUtils.parseBareAddress(message.getFrom());
                // Type 400 messages get their own row with the boolean after the body set to true;
                // setting lastRow to null stops the next message from being appended to it.
                if (message.getType() == 400) {
                    Logger.debug("Chat", "eror msg()");
                    rows.add(new ChatMessageRow(chat, bareJid, contactName, message.getBody(), true, message.getTimestamp(), false));
                    lastRow = null;
                    continue;
                }
                // Messages of any type other than 400 and 200, and type 200 messages with a null
                // body, add no row.
                if (message.getType() == 200) {
                    Logger.debug("Chat", "chat msg");
                    boolean fromSelf;
                    String senderName;
                    // A message with no parseable sender is treated as sent by this user and
                    // grouped under the empty peer string.
                    if (bareJid == null) {
                        Logger.debug("Chat", "not Bare");
                        bareJid = "";
                        fromSelf = true;
                        senderName = self;
                    } else {
                        fromSelf = false;
                        senderName = contactName;
                    }
                    if (message.getBody() != null) {
                        // Grouping compares against the time of the first message in the row,
                        // since appending does not update lastRow.time: messages at 0 s, 50 s and
                        // 100 s give two rows, because 100 − 0 > 60 s.
                        if ((lastRow != null) && (bareJid.equals(lastRow.peer))) {
                            // messages from the same sender more than a minute apart get their own row
                            if (message.getTimestamp().getTime() - lastRow.time.getTime() > 60000L) {
                                lastRow = new ChatMessageRow(chat, bareJid, senderName, message.getBody(), false, message.getTimestamp(), fromSelf);
                                rows.add(lastRow);
                                continue;
                            }
                            lastRow.text = lastRow.text.concat("\n" + message.getBody());
                            continue;
                        }
                        lastRow = new ChatMessageRow(chat, bareJid, senderName, message.getBody(), false, message.getTimestamp(), fromSelf);
                        rows.add(lastRow);
                    }
                }
            }
            // Rows are built in a local list and added at once, so the adapter is notified only
            // once.
            chat.messages.addAll(rows);
            chat.messagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the contact informations view. Shows contact name, status message, status icon.
     */
    final void updateContactInformations() {
        Logger.debug("Chat", "updateContactInformations()");

        // append the selected resource to the contact name
        String contactName = this.contact.getName();
        String resource = this.contact.getSelectedResource();
        // For example name "bob" with resource "phone" becomes "bob(phone)".
        if (!"".equals(resource))
            contactName += '(' + resource + ')';
        // The view is only written when its text differs, to avoid needless redraws.
        if (!this.contactNameView.getText().toString().equals(contactName)) {
            try {
                // Names that start with "990" are shown without those first three characters; the
                // try ignores any failure here.
                if ((contactName != null) && (contactName.startsWith("990"))) {
                    contactName = contactName.substring(3);
                }
            } catch (Exception e) {
            }

            this.contactNameView.setText(contactName);
        }

        // update contact status message
        if (!this.contactStatusView.getText().toString().equals(this.contact.getStatusMessage())) {
            // Linkify makes web URLs in the status message clickable; it runs only when the text
            // changes.
            this.contactStatusView.setText(this.contact.getStatusMessage());
            Linkify.addLinks(this.contactStatusView, Linkify.WEB_URLS);
        }
    }

    /**
     * The call is placed only when the SIP service is bound, the network type allows it, and SIP
     * profile 0 reports status code 200.
     */
    static void placeCall(Chat chat, String number) {
        Logger.info("Chat", "placeCall()");
        if (chat.sipService == null) {
            Logger.error("Chat", "no sip svc");
        } else {
            try {
                int connectionType = chat.getConnectionType();
                // Type 0 (no usable network) and type 2 without useData both show the same toast
                // and place no call.
                if ((connectionType != 1) && (connectionType != 2)) {
                    Toast.makeText(chat, R.string.allow3gplease, Toast.LENGTH_LONG).show();
                } else if ((connectionType == 2) && !chat.useData) {
                    Toast.makeText(chat, R.string.allow3gplease, Toast.LENGTH_LONG).show();
                } else {
                    // A null state or any code other than 200 leads to the recovery branch below
                    // instead of a call.
                    SipProfileState state = chat.sipService.getSipProfileState(0);
                    if ((state != null) && (state.getStatusCode() == 200)) {
                        Logger.debug("Chat", "svc make call to testcall");
                        chat.sipService.makeCall(number, 0);
                    } else {
                        Toast.makeText(chat, R.string.unable_to_call_retry_or_restart_device, Toast.LENGTH_LONG).show();
                        // Saves the credentials, stops both the SIP service and the IM service,
                        // and returns to Main; each stop has its own try so one failure does not
                        // skip the other.
                        try {
                            CredentialsSaver.saveCredentials(chat);
                            Logger.debug("Chat", "stopSipAndIm()");
                            try {
                                chat.stopService(new Intent(chat, SipService.class));
                            } catch (Exception e) {
                                Logger.error("Chat", "cant stop SIP");
                            }
                            try {
                                Intent imIntent = new Intent();
                                imIntent.setComponent(new ComponentName("com.selvoza", "com.selvoza.TribMService"));
                                chat.stopService(imIntent);
                            } catch (Exception e) {
                                Logger.error("Chat", "cant stop IM");
                            }
                        } catch (Exception e) {
                            Logger.error("Chat", "cant call sip svc");
                        }
                        Logger.error("Chat", "was not ready to call");
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing Main,
                        // this chat among them.
                        Intent mainIntent = new Intent(chat, Main.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        chat.startActivity(mainIntent);
                    }
                }
            } catch (RemoteException e) {
                Logger.error("Chat", "cant call sip svc: ");
            }
        }
    }

    /**
     * Icon 0 shows no icon; the OK button has no listener and only closes the dialog.
     */
    private void showErrorDialog(String _msg) {
        new AlertDialog.Builder(this).setIcon(0).setTitle(R.string.failed_to_upload).setPositiveButton(R.string.OkButton, null).setMessage(_msg).create().show();
    }

    /**
     * Updates the contact status icon based on the status id of {@link #contact}
     */
    final void updateContactStatusIcon() {
        Logger.debug("Chat", "updateContactStatusIcon()");
        // The contact's status number is used directly as the drawable level, so the layout's
        // drawable chooses the image for each status.
        this.contactStatusIcon.setImageLevel(this.contact.getStatus());
    }

    /**
     * Sends the content of {@link #inputField} to {@link #currentChat}
     * and refresh contents of {@link #messages}
     *
     * @see #currentChat
     * @see #messages
     * @see #inputField
     */
    final void sendMessage() {
        Logger.debug("Chat", "_sendMessage(): " + null);
        String body = this.inputField.getText().toString();
        Logger.debug("Chat", "empty str");

        // Empty input sends nothing and keeps the field as is.
        if (!"".equals(body)) {
            // sending message
            Message newMessage = new Message(this.contact.getJidWithResource());
            newMessage.setBody(body);

            try {
                // The first send to a contact with no chat opens one, registers chatListener and
                // mutes it, as changeCurrentChat does.
                if (this.currentChat == null) {
                    Logger.debug("Chat", "need to create chat");
                    this.currentChat = this.chatManager.openChat(this.contact, this.chatListener);
                    this.currentChat.setMuted(true);
                }
                this.currentChat.sendMessage(newMessage);
            } catch (RemoteException e) {
                Logger.error("Chat", e.getMessage());
                return;
            }

            ChatMessageRow lastMessage = null;
            String self = this.getString(R.string.chat_self);

            if (this.messages.size() != 0) {
                Logger.debug("Chat", "get()");
                lastMessage = (ChatMessageRow) this.messages.get(this.messages.size() - 1);
            }
            // Appends to the last row only when it came from this user less than 60 s ago; unlike
            // the replay, the row time is then moved to now, so each new message restarts the 60 s
            // window.
            if ((lastMessage != null) && (lastMessage.sender.equals(self)) && (newMessage.getTimestamp().getTime() - lastMessage.time.getTime() < 60000L)) {
                Logger.debug("Chat", "concat last was self");
                lastMessage.text = lastMessage.text.concat("\n" + body);
                lastMessage.time = new Date();
            } else {
                // The chat_self string is used as both peer and sender name for rows sent from
                // here.
                this.messages.add(new ChatMessageRow(this, self, self, body, false, new Date(), true));
            }
            this.messagesAdapter.notifyDataSetChanged();
            // Clearing the field only after a successful send means a failed send never loses the
            // text.
            this.inputField.setText(null);
        } else {
            Logger.debug("Chat", "empty input");
        }
    }

    /**
     * creates a random filename with no extension
     *
     * @return randomly generated filename
     */
    static String getRandomFilename() {
        Logger.debug("Chat", "getRandomFilename()");
        // First 8 hex characters of the MD5 of a random UUID; callers add the extension.
        String randomString = Md5Hasher.md5Hex(UUID.randomUUID().toString()).substring(0, 8);
        Logger.info("Chat", "returns: " + randomString);
        return randomString;
    }

    /**
     * Returns 1 for WiFi, 2 for mobile data other than EDGE and GPRS, and 0 in every other case,
     * including any exception.
     */
    final int getConnectionType() {
        try {
            ConnectivityManager mn = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = mn.getActiveNetworkInfo();
            // No active network or a network that is not connected gives 0 before any reachability
            // check runs.
            if (netInfo == null) {
                Logger.warn("Chat", "netInfo is null");
                return 0;
            }
            int type = netInfo.getType();
            int subType = netInfo.getSubtype();
            if (!netInfo.isConnected()) {
                Logger.warn("Chat", "No internet connection");
                return 0;
            }
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The server to check comes from the "tribapp_satellite" preference, with
            // AppConfig.sipServer as the default.
            String sipServer = sharedPrefs.getString("tribapp_satellite", AppConfig.sipServer);
            // Runs a network check on every call, and the result is stored in the satellite field.
            this.satellite = NetAccess.isNetAccessible(sipServer, "https://server.example");

            // If the check fails, WiFi and mobile both fall through to 0.
            if (this.satellite) {
                if (type == ConnectivityManager.TYPE_WIFI)
                {
                    return 1;
                }
                if (type == ConnectivityManager.TYPE_MOBILE)
                {
                    // subtypes 1 and 2 are GPRS and EDGE
                    if ((subType != TelephonyManager.NETWORK_TYPE_EDGE) && (subType != TelephonyManager.NETWORK_TYPE_GPRS)) {
                        return 2;
                    }
                    Logger.warn("Chat", "internet connection is not WiFi nor 3G");
                    return 0;
                }
            }
        } catch (Exception e) {
            Logger.error("Chat", "cant get WiFi info");
        }

        // Reached when the check failed, when the network is neither WiFi nor mobile, or after an
        // exception.
        return 0;
    }

    /**
     * Static and takes the activity; fills deviceId and useData for later calls, and ignores any
     * failure silently.
     */
    static void prepareCall(Chat chat) {
        Logger.info("Chat", "prepareCall()");
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(chat);
            chat.deviceId = sharedPrefs.getString("deviceid", "");
            if (chat.deviceId.equals("")) {
                Logger.info("Chat", "was unable to get dev id from sp");
                chat.deviceId = DeviceIdProvider.getDeviceId(chat);
            }
            // useData defaults to true, so calls over mobile data are allowed unless the
            // preference was set to false.
            chat.useData = sharedPrefs.getBoolean("use_data", true);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int rc, Intent data) {
        Logger.debug("Chat", "onActivityResult(): " + Integer.toString(requestCode) + "," + Integer.toString(rc));
        super.onActivityResult(requestCode, rc, data);

        // A cancelled capture leaves the input field unchanged; any other result code goes on to
        // the switch.
        if (rc == RESULT_CANCELED) {
            Logger.debug("Chat", "0 result");
            return;
        }
        int filesize;
        // Request codes 1, 2 and 3 are audio recording, photo and video, as the log messages show.
        switch (requestCode) {
            case 1:
                Logger.debug("Chat", "case ACTIVITY_RECORD_SOUND");
                Uri recordedAudioUri = data.getData();
                String filename_rec = "";
                try {
                    // The recorder's file is moved into storageDir under a random .3gp name; a
                    // failed rename throws and ends in the catch with an empty field.
                    String pathThatGotReturned_rec = this.getFilenameFromUri(recordedAudioUri);
                    File audioFile = new File(pathThatGotReturned_rec);
                    recordFileName = getRandomFilename() + ".3gp";
                    File dstAudioFile = new File(this.storageDir, recordFileName);
                    if (!audioFile.renameTo(dstAudioFile))
                        throw new IOException("cannot move " + audioFile);

                    dstAudioFile = new File(this.storageDir, recordFileName);
                    filename_rec = getDstFilename(recordFileName);

                    //upload audio file
                    FileUploader uploader = new FileUploader(this, AppConfig.savedUsername, recordFileName);
                    // Whole MiB, rounded down, only for the dialog: a 25,000,000-byte file shows
                    // 23.
                    filesize = (int) (dstAudioFile.length() / megabyte);
                    // Uploads only files strictly under maxFileSize; an exactly 20971520-byte file
                    // is refused.
                    if (dstAudioFile.length() < this.maxFileSize) {
                        uploader.upload(dstAudioFile);
                    } else {

                        showErrorDialog(this.getString(R.string.recorded_file_too_big, Integer.valueOf(filesize)) + '\n' + this.getString(R.string.plz_do_not_exceed, Integer.valueOf(this.maxRecordMinutes)));

                        // On refusal or failure the field is set to empty, so no link is offered
                        // for sending.
                        filename_rec = "";
                    }
                } catch (Exception e) {
                    Logger.error("Chat", "upload failed: " + e);
                    filename_rec = "";
                }

                // Puts the destination URL into the input field, where the user can send it as an
                // ordinary text message.
                this.inputField.setText(filename_rec);
                break;
            case 2:
                Logger.debug("Chat", "case ACTIVITY_TAKE_PICTURE");
                String filename = "";
                try {
                    // The photo path is built from pictureFileName under external storage; there
                    // is no size check for photos, unlike audio and video.
                    String pathThatGotReturned = Environment.getExternalStorageDirectory() + File.separator + pictureFileName;
                    filename = getDstFilename(pictureFileName);

                    File imgFile = new File(pathThatGotReturned);
                    //upload image file
                    FileUploader uploader = new FileUploader(this, AppConfig.savedUsername, pictureFileName);
                    // The URL is built before the upload, so if the upload throws the catch resets
                    // the field to empty.
                    uploader.upload(imgFile);
                } catch (Exception e) {
                    Logger.error("Chat", "upload failed: " + e);
                    filename = "";
                }
                this.inputField.setText(filename);
                break;
            case 3:
                Logger.debug("Chat", "case ACTIVITY_TAKE_VIDEO");
                String filename_vid = "";
                Uri recordedVideoUri = data.getData();
                try {
                    String pathThatGotReturned_vid = this.getFilenameFromUri(recordedVideoUri);
                    File videoFile = new File(pathThatGotReturned_vid);
                    // Same move, size check and upload as the audio case, with a random .mp4 name.
                    this.videoFileName = getRandomFilename() + ".mp4";
                    File dstVideoFile = new File(this.storageDir, this.videoFileName);
                    if (!videoFile.renameTo(dstVideoFile))
                        throw new IOException("cannot move " + videoFile);

                    dstVideoFile = new File(this.storageDir, this.videoFileName);
                    filename_vid = getDstFilename(this.videoFileName);

                    //upload video file
                    FileUploader uploader = new FileUploader(this, AppConfig.savedUsername, this.videoFileName);
                    filesize = (int) (dstVideoFile.length() / this.megabyte);
                    if (dstVideoFile.length() < this.maxFileSize) {
                        uploader.upload(dstVideoFile);
                    } else {

                        showErrorDialog(this.getString(R.string.recorded_file_too_big, Integer.valueOf(filesize)) + '\n' + this.getString(R.string.plz_do_not_exceed, Integer.valueOf(this.maxRecordMinutes)));

                        filename_vid = "";
                    }
                } catch (Exception e) {
                    Logger.error("Chat", "upload failed: " + e);
                    filename_vid = "";
                }

                // An empty string on failure clears any text the user had typed.
                this.inputField.setText(filename_vid);
                break;
            default:
                Logger.error("Chat", "unknown case");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("Chat", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        this.sipConnection = new SipServiceConnection(this);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        this.registerReceiver(this.connectionClosedReceiver, new IntentFilter("TribMConnectionClosed"));
        this.contactNameView = (TextView) this.findViewById(R.id.chat_contact_name);
        this.contactStatusView = (TextView) this.findViewById(R.id.chat_contact_status_msg);
        this.contactStatusIcon = (ImageView) this.findViewById(R.id.chat_contact_status_icon);
        this.messagesList = (ListView) this.findViewById(R.id.chat_messages);
        // The adapter is set once; later changes to messages show through notifyDataSetChanged.
        this.messagesList.setAdapter(this.messagesAdapter);
        this.inputField = (EditText) this.findViewById(R.id.chat_input);
        this.inputField.setOnKeyListener(this);
        this.inputField.requestFocus();

        this.sendButton = (Button) this.findViewById(R.id.chat_send_message);
        this.sendButton.setOnClickListener(new SendMessageClickListener(this));
        // prepare icons status
        Logger.debug("Chat", "prepareIconsStatus()");
        // Statuses 300 and 100 both map to the away icon.
        iconsByStatus.put(500, BitmapFactory.decodeResource(getResources(), android.R.drawable.presence_online));
        iconsByStatus.put(300, BitmapFactory.decodeResource(getResources(), android.R.drawable.presence_away));
        iconsByStatus.put(400, BitmapFactory.decodeResource(getResources(), android.R.drawable.presence_busy));
        iconsByStatus.put(100, BitmapFactory.decodeResource(getResources(), android.R.drawable.presence_away));
    }

    @Override
    protected void onDestroy() {
        Logger.debug("Chat", "onDestroy()");
        super.onDestroy();
        // Matches the registration in onCreate; unregistering without that registration would
        // throw.
        this.unregisterReceiver(this.connectionClosedReceiver);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean rv = false;
        Logger.debug("Chat", "addChatCreationListener()");
        // Only key-down of Enter sends and is consumed; the key-up and all other keys go on to the
        // EditText.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    Logger.debug("Chat", "enter pressed");
                    this.sendMessage();
                    rv = true;
            }
        }
        return rv;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug("Chat", "onNewIntent()");
        super.onNewIntent(intent);
        // Replaces the stored intent so the next onResume builds the contact from the new intent's
        // data.
        this.setIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.debug("Chat", "onCreateOptionsMenu()");
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.chat, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug("Chat", "onOptionsItemSelected()");
        boolean rv = false;
        switch (item.getItemId()) {
            case R.id.chat_menu_close_chat:
                Logger.debug("Chat", "closing chat");
                try {
                    // currentChat may be null here and is passed as is; the activity finishes even
                    // when closing fails.
                    if (this.chatManager != null)
                        this.chatManager.closeChat(this.currentChat);
                } catch (RemoteException e) {
                    Logger.error("Chat", e.getMessage());
                }
                this.finish();
                Logger.debug("Chat", "returns: true");
                rv = true;
                break;
            default:
                Logger.debug("Chat", "unknown case");
        }
        return rv;
    }

    @Override
    protected void onPause() {
        Logger.debug("Chat", "onPause()");
        super.onPause();
        // The current chat is unmuted and all three listeners are removed before the services are
        // unbound, while the remote objects are still reachable.
        try {
            if (this.currentChat != null) {
                Logger.debug("Chat", "chat not null");
                this.currentChat.setMuted(false);
                this.currentChat.removeListener(this.chatListener);
            }
            if (this.roster != null) {
                Logger.debug("Chat", "roster not null");
                this.roster.removeListener(this.rosterListener);
            }
            if (this.chatManager != null) {
                this.chatManager.removeListener(this.chatManagerListener);
                Logger.debug("Chat", "chatmgt not null");
            }
        } catch (RemoteException e) {
            Logger.error("Chat", e.getMessage());
        }

        // The IM service is unbound only if onResume bound it.
        if (this.imBound) {
            Logger.debug("Chat", "binded");
            this.unbindService(this.imConnection);
            this.imBound = false;
        }

        // bound in each onResume, connected or not yet
        this.unbindService(this.sipConnection);

        // The references are cleared so that no code uses remote objects from a connection that is
        // no longer bound.
        this.imService = null;
        this.roster = null;
        this.currentChat = null;
        this.chatManager = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.debug("Chat", "onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Logger.debug("Chat", "onResume()");
        super.onResume();

        // The contact is rebuilt from the intent data on every resume, so onNewIntent changes take
        // effect here.
        this.contact = new Contact(this.getIntent().getData());

        String receiverName = StringUtils.parseName(this.contact.getName());
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Resets the counter stored under "nbm_" plus the parsed name part of the contact to 0
        // each time the chat is shown.
        edit.putInt("nbm_" + receiverName, 0);
        edit.commit();
        Logger.info("Chat", "nbm_" + receiverName + " reset");

        Intent sipServiceIntent = new Intent(this, SipService.class);
        // Bound on every resume and unbound on every pause, keeping the SIP bind and unbind
        // balanced.
        this.bindService(sipServiceIntent, this.sipConnection, BIND_AUTO_CREATE);

        ImageView deleteContactButton = (ImageView) this.findViewById(R.id.chat_delcontact);
        deleteContactButton.setOnClickListener(new DeleteContactDialogOpener(this));
        final ImageView closeChatButton = (ImageView) this.findViewById(R.id.chat_delchat);
        closeChatButton.setOnClickListener(new CloseChatDialogOpener(this));

        // The imBound guard keeps a second bind from happening when onPause did not run in
        // between.
        if (!this.imBound) {
            Logger.debug("Chat", "not binded");
            this.bindService(serviceIntent, this.imConnection, BIND_AUTO_CREATE);
            this.imBound = true;
        }
        // Listeners are attached again on every resume, each replacing the previous one on the
        // same button.
        Button button = (Button) this.findViewById(R.id.chat_send_rec);
        button.setOnClickListener(new VoiceRecordClickListener(this));

        button = (Button) this.findViewById(R.id.chat_send_pix);
        button.setOnClickListener(new PhotoCaptureClickListener(this));

        button = (Button) this.findViewById(R.id.chat_send_video);
        button.setOnClickListener(new VideoCaptureClickListener(this));

        button = (Button) this.findViewById(R.id.chat_send_call);
        button.setOnClickListener(new CallClickListener(this));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug("Chat", "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    static {
        // Targets the IM service by explicit package and class name, so the bind does not depend
        // on intent resolution.
        serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName("com.selvoza", "com.selvoza.TribMService"));
    }
}
