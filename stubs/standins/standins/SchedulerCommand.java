/*
 * Stand-in for the scheduling center: sends one command (job code and task type, as MqSendForNotify
 * carries them) to the queue tradeFromScdlCenter and prints the replies that come back on
 * tradeToScdlCenter.
 * Usage: SchedulerCommand JOB_CODE [TASK_TYPE (default CRONJOB)]
 */
package standins;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class SchedulerCommand {

    private SchedulerCommand() {
    }

    public static void main(String[] args) throws Exception {
        for (String reply : send(args[0], args.length > 1 ? args[1] : "CRONJOB", 60000)) {
            System.out.println(reply);
        }
    }

    /**
     * Sends the command and returns the replies, until the DONE one or the timeout (ms).
     */
    public static List<String> send(String jobCode, String taskType, long timeoutMillis) throws Exception {
        Properties rabbit = new Properties();
        try (InputStream in = SchedulerCommand.class.getClassLoader().getResourceAsStream("rabbitmq.properties")) {
            rabbit.load(in);
        }
        String[] address = rabbit.getProperty("rabbitmq.addresses").split(",")[0].split(":");
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(address[0]);
        factory.setPort(Integer.parseInt(address[1]));
        factory.setUsername(rabbit.getProperty("rabbitmq.user"));
        factory.setPassword(rabbit.getProperty("rabbitmq.pass"));
        List<String> replies = new ArrayList<>();
        try (Connection connection = factory.newConnection()) {
            Channel channel = connection.createChannel();
            channel.queueDeclare("tradeFromScdlCenter", true, false, false, null);
            channel.queueDeclare("tradeToScdlCenter", true, false, false, null);
            channel.queuePurge("tradeToScdlCenter");
            Map<String, String> command = new LinkedHashMap<>();
            command.put("jobCode", jobCode);
            command.put("taskType", taskType);
            channel.basicPublish("", "tradeFromScdlCenter", null, StandIns.GSON.toJson(command).getBytes(StandardCharsets.UTF_8));
            long end = System.currentTimeMillis() + timeoutMillis;
            while (System.currentTimeMillis() < end && replies.stream().noneMatch(r -> r.contains("\"DONE\""))) {
                GetResponse response = channel.basicGet("tradeToScdlCenter", true);
                if (response == null) {
                    Thread.sleep(100);
                } else {
                    replies.add(new String(response.getBody(), StandardCharsets.UTF_8));
                }
            }
        }
        return replies;
    }
}
