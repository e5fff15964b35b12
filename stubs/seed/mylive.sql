-- 直播预约（直播模块写入的行）：过去 5 天、今天（首场 2 小时后开始）与以后 3 天；时间相对于当前时间
CREATE TABLE IF NOT EXISTS userReserve (lid TEXT, sid TEXT, epgId TEXT, name TEXT, posterFid TEXT, storyPlot TEXT,
  action TEXT, liveStartTimeStamp INTEGER, liveEndTimeStamp INTEGER, liveStartDate INTEGER, livestatus INTEGER);
WITH r(lid, name, plot, t) AS (VALUES
  ('L101', '围棋名人战', '', strftime('%s', 'now', '-9 days') * 1000),
  ('L102', '古典音乐会', '维也纳新年音乐会重播', strftime('%s', 'now', '-7 days') * 1000),
  ('L103', '篮球联赛', '', strftime('%s', 'now', '-5 days') * 1000),
  ('L104', '足球之夜', '', strftime('%s', 'now', '-3 days') * 1000),
  ('L105', '纪录片：长江', '', strftime('%s', 'now', '-1 days') * 1000),
  ('L106', '纪录片：黄河', '', strftime('%s', 'now', '-1 days', '+1 hours') * 1000),
  ('L201', '晚间新闻', '当日要闻直播', strftime('%s', 'now', '+2 hours') * 1000),
  ('L202', '星光夜话', '', strftime('%s', 'now', '+5 hours') * 1000),
  ('L301', '乒乓球公开赛', '', strftime('%s', 'now', '+1 days') * 1000),
  ('L302', '天气会商', '', strftime('%s', 'now', '+2 days') * 1000),
  ('L303', '科技前沿', '', strftime('%s', 'now', '+2 days', '+2 hours') * 1000),
  ('L304', '周末剧场', '', strftime('%s', 'now', '+4 days') * 1000))
INSERT INTO userReserve SELECT lid, 's' || lid, '1000', name, NULL, plot, 'OPEN_LIVE_PLAY_PAGE', t, t + 3600000,
  strftime('%Y%m%d', t / 1000, 'unixepoch', 'localtime'), 0 FROM r;
