<%@ include file="/jsp/framework/head.jspf" %>
<%-- 发布公告（公告管理页的右侧）：标题、摘要、内容、发送时间（空为现在）、有效期至（空为长期）（insertBulletin） --%>
<title>发布公告</title>
<script>
function publish(f) {
    fw.submit(f, 'bulletinService.insertBulletin', function () {
        f.reset();
        fw.error('公告已发布');
        if (parent != window) parent.frames.list.location.reload();
    });
    return false;
}
</script>
</head>
<body>
<h3>发布公告</h3>
<p id="fw-msg" style="color:red"></p>
<form onsubmit="return publish(this)">
<p>标　　题 <input name="TITLE" size="40"></p>
<p>摘　　要 <input name="DIGEST" size="40"></p>
<p>内　　容 <textarea name="CONTENT" rows="6" cols="40"></textarea></p>
<p>发送时间 <input name="DUETIME" placeholder="yyyy-MM-dd HH:mm:ss"></p>
<p>有效期至 <input type="date" name="VALIDTO"></p>
<p><button>发布</button></p>
</form>
</body>
</html>
