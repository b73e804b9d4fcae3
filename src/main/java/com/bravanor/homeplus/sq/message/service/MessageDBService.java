/*
 * Stores messages and contacts through the singleton MessageDao and reads messages back.
 * insertContact acts as an upsert keyed on the sender's user id. findAllUnreadMsg runs raw SQL,
 * maps each row with SQLCrudHelper and closes the cursor in a finally block.
 */
package com.bravanor.homeplus.sq.message.service;

import android.content.Context;
import android.database.Cursor;

import com.bravanor.homeplus.sq.common.sqlite.helper.SQLCrudHelper;
import com.bravanor.homeplus.sq.message.db.MessageDao;
import com.bravanor.homeplus.sq.message.model.Contact;
import com.bravanor.homeplus.sq.message.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDBService {
    private MessageDao messageDao;

    public MessageDBService(Context context) {
        this.messageDao = MessageDao.getInstance(context);
    }

    public void insertMessage(Message message) {
        this.messageDao.insert(message);
    }

    public void insertContact(Contact contact) {
        // getContactId returns -1 when no contact row exists for this sender, so a new row is
        // inserted; any other value updates the existing row.
        if (getContactId(contact.getFromUserId()) == -1) {
            this.messageDao.insert(contact);
        } else {
            this.messageDao.update(contact);
        }
    }

    public int getContactId(String fromUserId) {
        return this.messageDao.getContactId(fromUserId);
    }

    public List<Contact> findAllContact() {
        return this.messageDao.getList(Contact.class);
    }

    //查询未读的消息
    public List<Message> findAllUnreadMsg(String toUserId) throws Exception {
        List<Message> messages = new ArrayList<Message>();
        // LIMIT offset,count: the offset is the contact count minus 10 and at most 20 rows follow,
        // ordered by ID. For example, 25 contacts skip 15 messages; in SQLite a negative offset
        // acts as 0.
        String sql = "select * from t_message where TO_USER_ID = ? order by ID asc limit (select count(1) from t_contact)-10,20";
        Cursor cursor = this.messageDao.findBySql(sql, new String[]{String.valueOf(toUserId)});
        try {
            return SQLCrudHelper.getListByCursor(cursor, Message.class);
        } finally {
            // findBySql may yield null, so the close is guarded; finally closes the cursor even
            // when mapping throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
