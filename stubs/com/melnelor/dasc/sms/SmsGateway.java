// Stand-in for the SMS gateway, a server not to be had here: it writes the message to the log and
// reports it as sent.
package com.melnelor.dasc.sms;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SmsGateway {

    private static final Logger LOGGER = LoggerFactory.getLogger(SmsGateway.class);

    public boolean send(String mobilephone, String content) {
        LOGGER.info("SMS to {}: {}", mobilephone, content);
        return true;
    }
}
