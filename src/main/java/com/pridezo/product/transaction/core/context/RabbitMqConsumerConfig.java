/*
 * Connects to RabbitMQ with the addresses and credentials from rabbitmq.properties and sets up
 * seven durable queues. For each queue a factory bean opens a broker connection while the context
 * starts, declares the queue, closes only that channel and returns its own caching factory. The
 * sender templates and listener containers are built on these factories. Six containers pass
 * messages to their handler beans through a MessageListenerAdapter with manual acknowledgement,
 * while tradeToScdlCenter only has a sender template here. Because @Bean calls inside this class
 * return the shared singletons, each factory is created, and its queue declared, only once.
 */
package com.pridezo.product.transaction.core.context;

import com.pridezo.product.transaction.core.listener.BalanceAccountMessageListenerHandler;
import com.pridezo.product.transaction.core.listener.BalanceRefundMessageListenerHandler;
import com.pridezo.product.transaction.core.listener.CouponAccountMessageListenerHandler;
import com.pridezo.product.transaction.core.listener.CouponRefundMessageListenerHandler;
import com.pridezo.product.transaction.core.listener.ScdlMessageListenerHandler;
import com.pridezo.product.transaction.core.listener.UrlNotifyMessageListenerHandler;
import com.rabbitmq.client.Channel;

import java.io.IOException;

import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.Connection;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.connection.RabbitUtils;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.amqp.rabbit.listener.adapter.MessageListenerAdapter;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * @Description: 队列Bean，后面要用的
 */
@Configuration
@PropertySource("classpath:/rabbitmq.properties")
public class RabbitMqConsumerConfig {

    /**
     * May list several host:port entries separated by commas, which setAddresses accepts as a
     * list.
     */
    @Value("${rabbitmq.addresses}")
    private String addresses;

    @Value("${rabbitmq.user}")
    private String user;

    @Value("${rabbitmq.pass}")
    private String pass;

    /**
     * Each name is both a queue declared below and the routing key of a template; with the
     * template's default exchange, a message sent with that key lands in the queue of the same
     * name.
     */
    private static String queneCouponRefund = "couponRefund";
    private static String queneBalanceRefund = "balanceRefund";
    private static String getPayResultFromAPI = "getPayResultFromAPI";
    private static String queueScdl = "tradeFromScdlCenter";
    private static String queueToScdl = "tradeToScdlCenter";
    private static String queneBalanceAccount = "balanceAccount";
    private static String queneCouponAccount = "couponAccount";

    /**
     * 创建连接工厂
     */
    private CachingConnectionFactory initConnectionFactory() {

        // A new factory per call, so every queue below gets its own factory and its own cached
        // connection rather than sharing one.
        CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
        // Only addresses and credentials are set; every other setting, such as the virtual host,
        // keeps the CachingConnectionFactory default.
        connectionFactory.setAddresses(addresses);
        connectionFactory.setUsername(user);
        connectionFactory.setPassword(pass);
        return connectionFactory;

    }

    /**
     * @throws IOException
     * @Description: 创建一个队列生产者工厂
     */
    @Bean
    public ConnectionFactory connectionCouponRefundProducerFactory() throws IOException {
        CachingConnectionFactory connectionFactory = initConnectionFactory();
        // Opens a real connection at bean creation, so an unreachable broker or bad credentials
        // stop the context from starting.
        Connection connection = connectionFactory.createConnection();
        // false gives a channel without AMQP transactions, which is enough for a single declare.
        Channel channel = connection.createChannel(false);
        // Durable, not exclusive and not auto-deleted: the queue survives a broker restart and
        // outlives its consumers. Redeclaring an existing queue with the same settings does
        // nothing, while different settings make the broker reject the call and this method throw.
        channel.queueDeclare(queneCouponRefund, true, false, false, null);
        // Only the channel is closed; the connection stays open in the factory for the template
        // and container to reuse.
        RabbitUtils.closeChannel(channel);
        return connectionFactory;
    }


    /**
     * @throws IOException
     * @Description: 操作即包含生产者也包含消费者的Template
     */
    @Bean
    public RabbitTemplate rabbitCouponRefundProducerTemplate() throws IOException {
        // Calling the @Bean method returns the factory singleton, so the queue is not declared a
        // second time.
        RabbitTemplate template = new RabbitTemplate(connectionCouponRefundProducerFactory());
        // The routing key is used by send calls that name none, and the queue is where receive
        // calls read from.
        template.setRoutingKey(queneCouponRefund);
        template.setQueue(queneCouponRefund);
        return template;
    }

    //couponRefundListenerContainer
    //优惠券退款消息监听
    @Bean
    public CouponRefundMessageListenerHandler couponRefundMessageListenerHandler() {
        return new CouponRefundMessageListenerHandler();
    }

    @Bean
    public SimpleMessageListenerContainer couponRefundListenerContainer() throws IOException {
        // Containers start with the context by default and keep consuming until it closes.
        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer();
        // Listens through the same factory that declared the queue, so the queue exists before the
        // container starts consuming.
        container.setConnectionFactory(connectionCouponRefundProducerFactory());
        container.setQueueNames(queneCouponRefund);
        // The adapter hands the message and its channel to the handler, which acknowledges it
        // itself, so the container is set to MANUAL acknowledgement as the scheduler's is.
        container.setMessageListener(new MessageListenerAdapter(couponRefundMessageListenerHandler()));
        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
        return container;
    }

    /**
     * @throws IOException
     * @Description: 创建一个队列生产者工厂
     */
    @Bean
    public ConnectionFactory connectionBalanceRefundProducerFactory() throws IOException {
        // Same steps as the coupon-refund factory, for the balanceRefund queue.
        CachingConnectionFactory connectionFactory = initConnectionFactory();
        Connection connection = connectionFactory.createConnection();
        Channel channel = connection.createChannel(false);
        channel.queueDeclare(queneBalanceRefund, true, false, false, null);
        RabbitUtils.closeChannel(channel);
        return connectionFactory;
    }


    /**
     * @throws IOException
     * @Description: 操作即包含生产者也包含消费者的Template
     */
    @Bean
    public RabbitTemplate rabbitBalanceRefundProducerTemplate() throws IOException {
        RabbitTemplate template = new RabbitTemplate(connectionBalanceRefundProducerFactory());
        template.setRoutingKey(queneBalanceRefund);
        template.setQueue(queneBalanceRefund);
        return template;
    }

    //balanceRefundListenerContainer
    //余额退款消息监听
    @Bean
    public BalanceRefundMessageListenerHandler balanceRefundMessageListenerHandler() {
        return new BalanceRefundMessageListenerHandler();
    }

    @Bean
    public SimpleMessageListenerContainer balanceRefundListenerContainer() throws IOException {
        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer();
        // Uses the factory that declared balanceRefund, so the queue is there by the time
        // consumption starts.
        container.setConnectionFactory(connectionBalanceRefundProducerFactory());
        container.setQueueNames(queneBalanceRefund);
        // Messages the handler never acknowledges stay unacknowledged and go back to the queue
        // when the consumer's channel closes.
        container.setMessageListener(new MessageListenerAdapter(balanceRefundMessageListenerHandler()));
        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
        return container;
    }

    /**
     * @throws IOException
     * @Description: 创建一个队列生产者工厂
     */
    @Bean
    public ConnectionFactory connectionGetPayResultFromAPIConsumerFactory() throws IOException {
        // Declares the getPayResultFromAPI queue; the container below consumes it and the template
        // can send to it or read from it.
        CachingConnectionFactory connectionFactory = initConnectionFactory();
        Connection connection = connectionFactory.createConnection();
        Channel channel = connection.createChannel(false);
        channel.queueDeclare(getPayResultFromAPI, true, false, false, null);
        RabbitUtils.closeChannel(channel);
        return connectionFactory;
    }

    /**
     * @throws IOException
     * @Description: 操作即包含生产者也包含消费者的Template
     */
    @Bean
    public RabbitTemplate rabbitGetPayResultFromAPIConsumerTemplate() throws IOException {
        // Templates and containers on the same factory share its single cached connection but open
        // their own channels.
        RabbitTemplate template = new RabbitTemplate(connectionGetPayResultFromAPIConsumerFactory());
        template.setRoutingKey(getPayResultFromAPI);
        template.setQueue(getPayResultFromAPI);
        return template;
    }

    //urlNotifyListenerContainer
    //支付结果通知消息监听
    @Bean
    public UrlNotifyMessageListenerHandler urlNotifyMessageListenerHandler() {
        return new UrlNotifyMessageListenerHandler();
    }

    @Bean
    public SimpleMessageListenerContainer urlNotifyMessageListenerContainer() throws IOException {
        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer();
        container.setConnectionFactory(connectionGetPayResultFromAPIConsumerFactory());
        // Messages from getPayResultFromAPI go to the UrlNotifyMessageListenerHandler bean.
        container.setQueueNames(getPayResultFromAPI);
        container.setMessageListener(new MessageListenerAdapter(urlNotifyMessageListenerHandler()));
        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
        return container;
    }


    //接受调度中心交易消息
    /**
     * @throws IOException
     * @Description: 创建一个队列生产者工厂
     */
    @Bean
    public ConnectionFactory queueScdlConnectionFactory() throws IOException {
        // Declares tradeFromScdlCenter, the queue the scdl container below consumes.
        CachingConnectionFactory connectionFactory = initConnectionFactory();
        Connection connection = connectionFactory.createConnection();
        Channel channel = connection.createChannel(false);
        channel.queueDeclare(queueScdl, true, false, false, null);
        RabbitUtils.closeChannel(channel);
        return connectionFactory;
    }

    /**
     * @throws IOException
     * @Description: 操作即包含生产者也包含消费者的Template
     */
    @Bean
    public RabbitTemplate rabbitScdlConsumerTemplate() throws IOException {
        // Shares this factory with the scdl container, so sends and reads go through the same
        // cached connection.
        RabbitTemplate template = new RabbitTemplate(queueScdlConnectionFactory());
        template.setRoutingKey(queueScdl);
        template.setQueue(queueScdl);
        return template;
    }


    /**
     * @throws IOException
     * @Description: 创建调度中心回执队列生产者工厂
     */
    @Bean
    public ConnectionFactory connectionSendToScdlProducerFactory() throws IOException {
        // Declares tradeToScdlCenter; no container in this class consumes it, and only the
        // template below sends to it.
        CachingConnectionFactory connectionFactory = initConnectionFactory();
        Connection connection = connectionFactory.createConnection();
        Channel channel = connection.createChannel(false);
        channel.queueDeclare(queueToScdl, true, false, false, null);
        RabbitUtils.closeChannel(channel);
        return connectionFactory;
    }

    @Bean
    public RabbitTemplate rabbitSendToScdlProducerTemplate() throws IOException {
        // Sends to tradeToScdlCenter by default, and its receive calls also read that queue.
        RabbitTemplate template = new RabbitTemplate(connectionSendToScdlProducerFactory());
        template.setRoutingKey(queueToScdl);
        template.setQueue(queueToScdl);
        return template;
    }

    @Bean
    public ScdlMessageListenerHandler scdlMessageListenerHandler() {
        return new ScdlMessageListenerHandler();
    }


    /**
     * 配置处理消费container
     *
     * @throws IOException
     */
    @Bean
    public SimpleMessageListenerContainer scdlListenerContainer() throws IOException {
        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer();
        container.setConnectionFactory(queueScdlConnectionFactory());
        // Must name the queue declared by queueScdlConnectionFactory for its messages to reach the
        // scdl handler.
        container.setQueueNames(queueScdl);
        container.setMessageListener(new MessageListenerAdapter(scdlMessageListenerHandler()));
        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);//设置消息确认机制，手动确认消息是否成功消费
        return container;
    }
    
 // accountListenerContainer
    //余额记账消息监听
    @Bean
    public ConnectionFactory connectionBalanceAccountProducerFactory() throws IOException {
        // Declares balanceAccount; the balanceAccount container below consumes through this
        // factory.
        CachingConnectionFactory connectionFactory = initConnectionFactory();
        Connection connection = connectionFactory.createConnection();
        Channel channel = connection.createChannel(false);
        channel.queueDeclare(queneBalanceAccount, true, false, false, null);
        RabbitUtils.closeChannel(channel);
        return connectionFactory;
    }


    @Bean
    public RabbitTemplate rabbitBalanceAccountProducerTemplate() throws IOException {
        RabbitTemplate template = new RabbitTemplate(connectionBalanceRefundProducerFactory());
        template.setRoutingKey(queneBalanceAccount);
        template.setQueue(queneBalanceAccount);
        return template;
    }
    
    @Bean
    public BalanceAccountMessageListenerHandler balanceAccountMessageListenerHandler() {
        return new BalanceAccountMessageListenerHandler();
    }
    
    
    @Bean
    public SimpleMessageListenerContainer balanceAccountListenerContainer() throws IOException {
        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer();
        container.setConnectionFactory(connectionBalanceAccountProducerFactory());
        // Pairs the balanceAccount queue with its handler, with the same manual acknowledgement as
        // the other containers.
        container.setQueueNames(queneBalanceAccount);
        container.setMessageListener(new MessageListenerAdapter(balanceAccountMessageListenerHandler()));
        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
        return container;
    }
    
    
    
 // accountCouponListenerContainer
    //优惠券记账消息监听
    @Bean
    public ConnectionFactory connectionCouponAccountProducerFactory() throws IOException {
        // Declares couponAccount the same way, for the couponAccount container below.
        CachingConnectionFactory connectionFactory = initConnectionFactory();
        Connection connection = connectionFactory.createConnection();
        Channel channel = connection.createChannel(false);
        channel.queueDeclare(queneCouponAccount, true, false, false, null);
        RabbitUtils.closeChannel(channel);
        return connectionFactory;
    }


    @Bean
    public RabbitTemplate rabbitCouponAccountProducerTemplate() throws IOException {
        RabbitTemplate template = new RabbitTemplate(connectionBalanceRefundProducerFactory());
        template.setRoutingKey(queneCouponAccount);
        template.setQueue(queneCouponAccount);
        return template;
    }
    
    @Bean
    public CouponAccountMessageListenerHandler couponAccountMessageListenerHandler() {
        return new CouponAccountMessageListenerHandler();
    }
    
    
    @Bean
    public SimpleMessageListenerContainer couponAccountListenerContainer() throws IOException {
        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer();
        container.setConnectionFactory(connectionCouponAccountProducerFactory());
        // Same pairing for couponAccount, the last of the six consumed queues.
        container.setQueueNames(queneCouponAccount);
        container.setMessageListener(new MessageListenerAdapter(couponAccountMessageListenerHandler()));
        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
        return container;
    }

}
